/*
 * Builds video, audio and text renderers for one URI over a single extractor sample source, and
 * passes them to the player through onRenderers. The data source depends on whether the URI string
 * starts with rtmp. Every renderer posts its events through the player's main handler. Building
 * finishes within buildRenderers, which is why cancel has nothing to do.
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
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * A {@link ExoRTMPPlayer.RendererBuilder} for streams that can be read using an {@link com.google.android.exoplayer.extractor.Extractor}.
 */
public class ExtractorRendererBuilderOrigin implements ExoRTMPPlayer.RendererBuilder {

    /**
     * Segments are 65536 bytes, and 256 of them let the sample source buffer up to 16777216 bytes
     * (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilderOrigin(Context context, String userAgent, Uri uri) {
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

        SampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE, mainHandler, player, 0);
        // Scales video to fit, allows 5000 ms to join, and notifies the player after at most 50
        // dropped frames.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, mainHandler, player, 50);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, mainHandler, player, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
        // Passing the handler's looper makes the text output arrive on the main thread.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, mainHandler.getLooper());

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[3];
        // The slots are video at 0, audio at 1 and text at 2, and the player receives the array in
        // that order.
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        player.onRenderers(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
        //Do nothing
    }

}
