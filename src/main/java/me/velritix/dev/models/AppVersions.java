/*
 * An OS type with a version string, private and without accessors.
 */
package me.velritix.dev.models;

public class AppVersions {
    private String osType;
    private String version;

    public AppVersions() {
    }
}
