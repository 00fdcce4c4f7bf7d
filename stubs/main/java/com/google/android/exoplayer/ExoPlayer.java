package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer r1: decoding and showing video are devices that can't run here, so the
 * player opens each renderer's source, reports the states the caller waits for (preparing, then
 * ready, or an error when a source can't be opened) on the main thread, and plays nothing.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void sendMessage(TrackRenderer target, int messageType, Object message);

    void release();

    final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer() {
                private final Handler main = new Handler(Looper.getMainLooper());
                private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
                private boolean playWhenReady;
                private int state = STATE_IDLE;

                @Override
                public void addListener(Listener listener) {
                    listeners.add(listener);
                }

                @Override
                public void prepare(final TrackRenderer... renderers) {
                    setState(STATE_PREPARING);
                    // Preparing here only opens each renderer's source on a new thread and then
                    // reports ready, so STATE_BUFFERING and STATE_ENDED are never reported, unlike
                    // ExoPlayer.
                    new Thread(() -> {
                        try {
                            for (TrackRenderer renderer : renderers) {
                                if (renderer != null) {
                                    renderer.source.prepare();
                                }
                            }
                            main.post(() -> setState(STATE_READY));
                        } catch (IOException e) {
                            main.post(() -> {
                                setState(STATE_IDLE);
                                for (Listener listener : listeners) {
                                    listener.onPlayerError(new ExoPlaybackException(e));
                                }
                            });
                        }
                    }).start();
                }

                private void setState(int newState) {
                    state = newState;
                    for (Listener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, state);
                    }
                }

                @Override
                public void setPlayWhenReady(boolean play) {
                    if (playWhenReady != play) {
                        playWhenReady = play;
                        setState(state);
                    }
                }

                @Override
                public boolean getPlayWhenReady() {
                    return playWhenReady;
                }

                @Override
                public int getPlaybackState() {
                    return state;
                }

                @Override
                public void sendMessage(TrackRenderer target, int messageType, Object message) {
                    if (target != null) {
                        // Handled at once on the calling thread here, not on ExoPlayer's playback
                        // thread.
                        target.handleMessage(messageType, message);
                    }
                }

                @Override
                public void release() {
                    // Unlike ExoPlayer, a released player here can still be prepared again.
                    listeners.clear();
                    state = STATE_IDLE;
                }
            };
        }
    }
}
