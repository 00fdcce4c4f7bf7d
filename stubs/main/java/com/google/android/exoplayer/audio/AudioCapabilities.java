package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * Stand-in for ExoPlayer r1's audio capabilities.
 */
public class AudioCapabilities {
    public static AudioCapabilities getCapabilities(Context context) {
        // Always a new value; the device's audio outputs are not read.
        return new AudioCapabilities();
    }
}
