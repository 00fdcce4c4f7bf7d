/*
 * Builds the video and audio renderers for one URI and hands them to the player in a single
 * synchronous call. buildRenderers picks an RTMP data source or a generic URI data source from the
 * URI's prefix. It feeds that source into one extractor sample source, which both renderers share.
 * It then reports back through player.onRenderers, passing the bandwidth meter along with the
 * renderers.
 */
package me.velritix.dev.broadcast.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class ExtractorRendererBuilder implements ExoRTMPPlayer.RendererBuilder {

    /**
     * Each allocator segment is 16384 bytes; with BUFFER_SEGMENT_COUNT of 4, the sample source may
     * buffer 65536 bytes in total.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 256;
    private static final int BUFFER_SEGMENT_COUNT = 4;

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(ExoRTMPPlayer player) {
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        Handler mainHandler = player.getMainHandler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
        DataSource dataSource;
        if (uri.toString().startsWith("rtmp")) {
            dataSource = new RtmpDataSource();
        } else {
            dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        }

        SampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE, mainHandler, player, 0);
        // Scales video to fit, allows 3000 ms for joining, and reports dropped frames to the
        // player in batches of up to 50000.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                3000, mainHandler, player, 50000);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, mainHandler, player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        TrackRenderer[] renderers = new TrackRenderer[3];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;

        player.onRenderers(renderers, bandwidthMeter);
    }

    /**
     * All building happens inside buildRenderers, so no pending work is left to stop.
     */
    @Override
    public void cancel() {
        //Do nothing
    }

}
