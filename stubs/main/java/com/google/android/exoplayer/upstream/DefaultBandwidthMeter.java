package com.google.android.exoplayer.upstream;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's bandwidth meter; the stand-in measures nothing.
 */
public class DefaultBandwidthMeter {

    /** The stand-in reports no bandwidth. */
    public interface EventListener {
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
