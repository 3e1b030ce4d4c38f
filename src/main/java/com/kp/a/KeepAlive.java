/*
 * Sticky service that keeps the app's process alive once the install referrer is stored;
 * keepAlive starts it. It does no work of its own, and the system restarts it when it kills it.
 */
package com.kp.a;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class KeepAlive extends Service {

    public static void keepAlive(Context context) {
        context.startService(new Intent(context, KeepAlive.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
