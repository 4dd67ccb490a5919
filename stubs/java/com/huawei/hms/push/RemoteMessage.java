// Stand-in for RemoteMessage of Huawei's HMS push kit (com.huawei.hms.push, not served by the
// registry), written from the app's HuaweiService, which takes it as a callback argument and reads
// none of its members.
package com.huawei.hms.push;

/** Stands for a message pushed to the app. */
public class RemoteMessage {
}
