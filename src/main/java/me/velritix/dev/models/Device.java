/*
 * Device record whose OS type defaults to "android" and whose OS version is read from the running
 * build when the object is created. Only the token has a getter and setter; other fields stay at
 * their defaults here.
 */
package me.velritix.dev.models;

import android.os.Build;

public class Device {

    private int id ;
    private String token;
    private boolean isBlocked;
    private String memo;
    private String osType="android";
    /** The user-visible OS version, e.g. "7.1.1". */
    private String osVersion= Build.VERSION.RELEASE;
    private String type;
    private String uuid;
    private String appBuildVersion;
    private String appVersion;
    private String ipAddress;
    private String locale;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
