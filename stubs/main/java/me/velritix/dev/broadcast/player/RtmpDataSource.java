package me.velritix.dev.broadcast.player;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

/**
 * A DataSource for rtmp:// URLs. The media server is one of the servers that can't be had here:
 * a stream opens when its URL is an rtmp one, is of unknown length, and reads as already ended.
 */
public class RtmpDataSource implements DataSource {

    private DataSpec opened;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (!"rtmp".equals(dataSpec.uri.getScheme())) {
            throw new IOException("Not an rtmp URL: " + dataSpec.uri);
        }
        opened = dataSpec;
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (opened == null) {
            throw new IOException("Not opened");
        }
        return -1;
    }

    @Override
    public void close() {
        opened = null;
    }
}
