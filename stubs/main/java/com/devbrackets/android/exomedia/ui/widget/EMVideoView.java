package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Stand-in for exomedia's video view: a player is a device that can't run here, so a set video
 * reports itself prepared, and a started one reports itself completed after a short while;
 * nothing is played.
 */
public class EMVideoView extends FrameLayout {

    /**
     * Every started video here ends after one second whatever its length, unlike exomedia's view.
     */
    static final long PLAY_MILLIS = 1000;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private Uri uri;
    private boolean playing;
    private final Runnable complete = () -> {
        playing = false;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    };

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        post(() -> {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
    }

    public Uri getVideoUri() {
        return uri;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (uri != null && !playing) {
            playing = true;
            postDelayed(complete, PLAY_MILLIS);
        }
    }

    public void pause() {
        playing = false;
        removeCallbacks(complete);
    }
}
