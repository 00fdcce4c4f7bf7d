package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r1's sample source: here it only opens its input.
 */
public interface SampleSource {
    void prepare() throws IOException;
}
