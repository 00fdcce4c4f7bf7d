/*
 * Keeps the one Application instance in a static field set in onCreate, starts the Facebook SDK,
 * and creates the analytics tracker and the video cache proxy lazily on first request.
 */
package me.velritix.dev.app;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import me.velritix.dev.R;

public class MyApplication extends Application {

    private static MyApplication instance;

    private Tracker tracker;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
    }

    public static MyApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Synchronized so concurrent first callers get one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    /**
     * The video cache proxy shared by the app.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires the app's Application class to be MyApplication; the proxy is made on
        // first call and reused afterwards.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
