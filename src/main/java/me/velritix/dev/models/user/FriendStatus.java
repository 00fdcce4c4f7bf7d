/*
 * String values for a friend status; note that SENT's value is "send", not "sent".
 */
package me.velritix.dev.models.user;

public class FriendStatus {

    public final static String FRIEND = "friend";

    public final static String SENT = "send";
    public final static String RECEIVED = "received";
}
