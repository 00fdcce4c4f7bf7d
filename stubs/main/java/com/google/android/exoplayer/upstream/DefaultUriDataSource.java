package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for ExoPlayer r1's URI data source: reads http, https and file URIs with the plain URL
 * connection.
 */
public class DefaultUriDataSource implements DataSource {

    private InputStream input;

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Only schemes that URL opens work here, so content and asset URIs fail, unlike ExoPlayer,
        // and the user agent is never sent.
        URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
        input = connection.getInputStream();
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return input.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
}
