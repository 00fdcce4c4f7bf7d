/*
 * Exposes the `C2D_MESSAGE` permission name as a constant inside a nested permission class.
 */
package me.velritix.dev;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "me.velritix.dev.permission.C2D_MESSAGE";
    }
}
