/*
 * Three public string constants; the class holds no state or behavior.
 */
package me.velritix.dev.broadcast;

public class BroadcastType {

    public static final String ALL_FRIENDS = "all";
    public static final String SELECT_RECENT_GROUP = "recent";
    public static final String PARTIALLY_SELECTED = "partial";

}
