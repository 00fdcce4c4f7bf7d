package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Stand-in for ExoPlayer r1's audio renderer.
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /** The stand-in reports no audio events. */
    public interface EventListener {
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector, Object drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener, AudioCapabilities audioCapabilities,
                                        int streamType) {
        // Every argument but the source is ignored; nothing is decoded.
        super(source);
    }
}
