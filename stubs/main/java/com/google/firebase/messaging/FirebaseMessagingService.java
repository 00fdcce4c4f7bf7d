package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service: the push service can't be reached here, so a push
 * arrives when a run or test hands a RemoteMessage to onMessageReceived.
 */
public abstract class FirebaseMessagingService extends Service {

    /**
     * Abstract here, so every subclass must override it; the real method has an empty default.
     */
    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
