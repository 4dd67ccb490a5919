// Stand-in for GTIntentService of the Getui push SDK (com.igexin.sdk, not served by the registry),
// written from the app's DemoIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The service through which a Getui app receives its push events. Each start carries one event,
 * named by the intent's action, which is handed to the matching callback. PushService sends the
 * pid, client id and online state; whoever plays the push server can send the message events.
 */
public abstract class GTIntentService extends Service {
    public static final String ACTION_SERVICE_PID = "com.igexin.sdk.action.SERVICE_PID";
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String ACTION_COMMAND_RESULT = "com.igexin.sdk.action.COMMAND_RESULT";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.igexin.sdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";
    /** int extra of ACTION_SERVICE_PID */
    public static final String EXTRA_PID = "pid";
    /** String extra of ACTION_CLIENT_ID */
    public static final String EXTRA_CLIENT_ID = "clientid";
    /** boolean extra of ACTION_ONLINE_STATE */
    public static final String EXTRA_ONLINE = "online";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_SERVICE_PID.equals(action)) {
            onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
        } else if (ACTION_CLIENT_ID.equals(action)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_ONLINE_STATE.equals(action)) {
            onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
        } else if (ACTION_MESSAGE_DATA.equals(action)) {
            onReceiveMessageData(this, new GTTransmitMessage());
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            onReceiveCommandResult(this, new GTCmdMessage());
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(this, new GTNotificationMessage());
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationMessageClicked(this, new GTNotificationMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
