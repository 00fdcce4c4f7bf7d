package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase push message: who sent it and its data, in the order it was given.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /**
     * Built directly here; the real message is made through RemoteMessage.Builder.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = new LinkedHashMap<String, String>(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
