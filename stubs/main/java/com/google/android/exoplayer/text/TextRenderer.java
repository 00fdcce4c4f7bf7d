package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer r1's subtitle listener; the stand-in shows no subtitles.
 */
public interface TextRenderer {
}
