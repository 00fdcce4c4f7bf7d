package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for libstreaming's preview surface: a plain SurfaceView.
 */
public class SurfaceView extends android.view.SurfaceView {

    public static final int ASPECT_RATIO_PREVIEW = 1;

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike libstreaming, which keeps the mode.
     */
    public void setAspectRatioMode(int mode) {
    }
}
