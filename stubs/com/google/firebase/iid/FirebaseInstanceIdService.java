/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid). The only
 * firebase-iid served here (19.0.0) no longer has this class; MyInstanceIDListenerService extends
 * it. A plain Service: an intent with the action com.google.firebase.INSTANCE_ID_EVENT (the action
 * its manifest entry listens for) calls onTokenRefresh() on the main thread, then the service
 * stops itself.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            // Called on the main thread, unlike the public service, which runs onTokenRefresh on a
            // worker thread.
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
