package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1's renderer: holds its source and the last value each message set.
 */
public abstract class TrackRenderer {

    final SampleSource source;
    private final java.util.Map<Integer, Object> messages = new java.util.HashMap<Integer, Object>();

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /**
     * Only records the value; a real renderer acts on it.
     */
    void handleMessage(int messageType, Object message) {
        messages.put(messageType, message);
    }

    public Object getMessage(int messageType) {
        return messages.get(messageType);
    }
}
