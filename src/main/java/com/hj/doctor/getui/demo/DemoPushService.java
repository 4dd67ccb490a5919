/*
 * Subclasses the Getui PushService without adding or overriding any behaviour.
 */
package com.hj.doctor.getui.demo;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {

}
