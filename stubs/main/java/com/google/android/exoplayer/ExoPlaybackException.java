package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1's playback error.
 */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
