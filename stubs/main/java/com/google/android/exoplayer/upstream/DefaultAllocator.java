package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1's default allocator; the stand-in buffers nothing.
 */
public class DefaultAllocator implements Allocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
