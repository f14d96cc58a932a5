/*
 * Started service that opens an activity in a new task on creation, returns START_STICKY so the
 * system recreates it after killing it, and starts itself again when the app's task is removed;
 * onBind returns null.
 */
package com.velrotia.magiccolorcallflash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

// Background service that launches a transparent activity and restarts itself when the task is removed.

public class COM_NITYASWARUP_ServiceAllOn extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // A service has no task of its own, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, COM_NITYASWARUP_Trans_Ac.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        startService(new Intent(this,COM_NITYASWARUP_ServiceAllOn.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
