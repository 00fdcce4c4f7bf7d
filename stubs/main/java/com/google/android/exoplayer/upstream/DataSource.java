package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r1's data source.
 */
public interface DataSource {
    /** @return the length to read, or -1 when unknown */
    long open(DataSpec dataSpec) throws IOException;

    /** @return the bytes read, or -1 at the end of the input */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
