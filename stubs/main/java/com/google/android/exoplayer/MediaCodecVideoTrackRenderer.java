package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's video renderer; MSG_SET_SURFACE gives it the surface to draw on.
 */
public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    /** The stand-in reports no video events. */
    public interface EventListener {
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
                                        int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        // Every argument but the source is ignored.
        super(source);
    }
}
