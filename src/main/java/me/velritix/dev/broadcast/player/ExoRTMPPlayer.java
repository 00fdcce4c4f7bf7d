/*
 * Drives an ExoPlayer with three renderer slots for a live stream. prepare asks the
 * RendererBuilder to build renderers; the builder later calls onRenderers, which takes the first
 * renderer as video, sends it the stored surface and prepares the player. Player state changes and
 * errors are passed on to every added Listener. release cancels any build still running and frees
 * the player.
 */
package me.velritix.dev.broadcast.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a live stream with ExoPlayer: a RendererBuilder makes the renderers for the stream's URL
 * and hands them back through onRenderers.
 */
public class ExoRTMPPlayer implements ExoPlayer.Listener, ExtractorSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener, TextRenderer {

    /**
     * Builds the renderers for a player and hands them back through onRenderers; cancel stops a
     * build in progress.
     */
    public interface RendererBuilder {
        void buildRenderers(ExoRTMPPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * The argument is the renderer count the player is made for.
     */
    private final ExoPlayer player = ExoPlayer.Factory.newInstance(3);
    /**
     * A Handler on the main thread, exposed for builders that need one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can be added while an event is being sent out.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private TrackRenderer videoRenderer;
    private Surface surface;

    public ExoRTMPPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setSurface(Surface surface) {
        // The surface is stored so onRenderers can send it when the renderers are ready.
        this.surface = surface;
        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }

    public void prepare() {
        // Returns at once; playback is prepared only when the builder calls onRenderers.
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the renderer builder with the renderers it made.
     */
    public void onRenderers(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
        // The builder must put the video renderer first in the array.
        videoRenderer = renderers[0];
        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        player.prepare(renderers);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    public void release() {
        // Cancelling first stops a pending build from calling onRenderers on a released player.
        rendererBuilder.cancel();
        player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each added listener gets the same call, in the order added.
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
