// Stand-in for HmsMessageService of Huawei's HMS push kit (com.huawei.hms.push, not served by the
// registry), written from the app's HuaweiService.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

/**
 * The service through which HMS hands an app its push token. A start whose intent carries a token
 * in EXTRA_TOKEN passes that token to onNewToken; with no HMS Core to be had, a start without one
 * passes a token made here once (a random id, kept in preferences). The other callbacks are there
 * for subclasses to override.
 */
public class HmsMessageService extends Service {
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            SharedPreferences preferences = getSharedPreferences("hms_push", MODE_PRIVATE);
            token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("token", token).apply();
            }
        }
        onNewToken(token);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageDelivered(String msgId, Exception exception) {
    }
}
