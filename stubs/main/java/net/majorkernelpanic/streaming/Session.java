package net.majorkernelpanic.streaming;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for libstreaming's Session: the camera and encoders are devices that can't run here,
 * so the session only reports the states the caller waits for, on the main thread, and encodes
 * nothing.
 */
public class Session {

    public interface Callback {
        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private int previewOrientation;
    private boolean previewing;
    private boolean streaming;
    private int camera;

    Session(Callback callback, int previewOrientation) {
        this.callback = callback;
        this.previewOrientation = previewOrientation;
    }

    public void setPreviewOrientation(int orientation) {
        this.previewOrientation = orientation;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview() {
        if (!previewing) {
            previewing = true;
            main.post(callback::onPreviewStarted);
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    /**
     * Only flips the index, unlike libstreaming, which reopens the camera and restarts the
     * preview.
     */
    public void switchCamera() {
        camera = 1 - camera;
    }

    /** Called by the RTSP client once it is connected. */
    public void start() {
        streaming = true;
        main.post(() -> {
            callback.onSessionConfigured();
            callback.onSessionStarted();
        });
    }

    public void stop() {
        if (streaming) {
            streaming = false;
            main.post(callback::onSessionStopped);
        }
    }

    public boolean isStreaming() {
        return streaming;
    }
}
