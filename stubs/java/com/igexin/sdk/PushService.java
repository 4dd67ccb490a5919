// Stand-in for PushService of the Getui push SDK (com.igexin.sdk, not served by the registry),
// written from the app's DemoPushService, which takes all its behaviour from it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.util.UUID;

/**
 * The push service of a Getui app. Getui's own service registers the device with the push server
 * and gets its client id; with no server to be had, the client id is made here once (a random id,
 * kept in preferences). Each start hands the pid, the client id and the online state to every
 * GTIntentService the app declares in its manifest.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = getSharedPreferences("getui_push", MODE_PRIVATE);
        String clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
        try {
            ServiceInfo[] services = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name, false, getClassLoader()))) {
                    Intent event = new Intent().setClassName(this, service.name);
                    startService(new Intent(event).setAction(GTIntentService.ACTION_SERVICE_PID)
                            .putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
                    startService(new Intent(event).setAction(GTIntentService.ACTION_CLIENT_ID)
                            .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
                    startService(new Intent(event).setAction(GTIntentService.ACTION_ONLINE_STATE)
                            .putExtra(GTIntentService.EXTRA_ONLINE, true));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e("PushService", "cannot reach the app's GTIntentService", e);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
