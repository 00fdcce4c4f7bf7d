package me.velritix.dev.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.velritix.dev.app.MyApplication;

/**
 * The app's own preferences: the token (myToken), the push token (fcmToken), the login flag
 * (isLoggedIn), the first sign-up flag (isFirst) and the account.
 */
public class SharePrefUtil {

    /**
     * Every call uses the same private file, "velritix".
     */
    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getContext().getSharedPreferences("velritix", Context.MODE_PRIVATE);
    }

    public static String getSharedPreference(String key) {
        // A missing key reads as null, and a missing boolean as false.
        return preferences().getString(key, null);
    }

    public static boolean getBooleanSharedPreference(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putSharedPreference(String key, String value) {
        // apply writes to disk later, but a read in this process sees the value at once.
        preferences().edit().putString(key, value).apply();
    }

    public static void putSharedPreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
