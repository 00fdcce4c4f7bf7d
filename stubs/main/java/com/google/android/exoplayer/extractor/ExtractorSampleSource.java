package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r1's extractor source: preparing opens the data source at the URI and
 * closes it again; nothing is extracted.
 */
public class ExtractorSampleSource implements SampleSource {

    /** The stand-in reports no load events. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource dataSource;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
                                 Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // The allocator, buffer size and event arguments are ignored.
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public void prepare() throws IOException {
        dataSource.open(new DataSpec(uri));
        dataSource.close();
    }
}
