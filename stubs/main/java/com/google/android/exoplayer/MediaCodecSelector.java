package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1's codec selector.
 */
public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
