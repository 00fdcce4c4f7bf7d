package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting: a reported error is written to the log.
 */
public class FirebaseCrash {
    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "reported", error);
    }
}
