/*
 * Pairs an Activity with a name and an enabled flag. Each value is set once in the constructor and
 * is exposed only through getters, with no setters.
 */
package io.draveza.service.main.e;

import android.app.Activity;

public class ActivityRecord {
    private Activity activity;
    private String name;
    private boolean enabled;

    public ActivityRecord(Activity activity, String name, boolean enabled) {
        this.activity = activity;
        this.name = name;
        this.enabled = enabled;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
