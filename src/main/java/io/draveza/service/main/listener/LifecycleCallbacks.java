/*
 * Forwards the start, resume and stop of each activity to DravezaCore's static methods. The
 * create, pause, save-state and destroy callbacks do nothing.
 */
package io.draveza.service.main.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.draveza.service.main.DravezaCore;

/**
 * Tells the core when each activity of the app starts, resumes and stops.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Called for every activity of the app, not just the first one.
        DravezaCore.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DravezaCore.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with onActivityStarted for the same activity.
        DravezaCore.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
