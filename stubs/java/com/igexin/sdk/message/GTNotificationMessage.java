// Stand-in for GTNotificationMessage of the Getui push SDK (com.igexin.sdk, not served by the registry), written from
// the app's DemoIntentService, which takes it as a callback argument and reads none of its members.
package com.igexin.sdk.message;

/** Stands for a notification message shown by the push service. */
public class GTNotificationMessage {
}
