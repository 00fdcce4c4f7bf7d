package com.firebase.client;

/**
 * Stand-in for the legacy Firebase error; the in-memory database never cancels a listener.
 */
public class FirebaseError {
    /**
     * Always "cancelled" here, unlike the real error, which carries the server's message.
     */
    public String getMessage() {
        return "cancelled";
    }
}
