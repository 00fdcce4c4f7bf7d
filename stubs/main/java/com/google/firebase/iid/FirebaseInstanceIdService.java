package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance id service: a run or test calls onTokenRefresh when the
 * device's token changes.
 */
public abstract class FirebaseInstanceIdService extends Service {

    /**
     * Abstract here, so every subclass must override it; the real method has an empty default.
     */
    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
