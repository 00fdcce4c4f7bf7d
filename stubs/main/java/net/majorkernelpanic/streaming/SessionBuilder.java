/*
 * Unlike libstreaming, whose builder keeps every setting for the streams it builds, each setter
 * here but setCallback and setPreviewOrientation drops its argument.
 */
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * Stand-in for libstreaming's SessionBuilder: keeps the settings and builds a Session stand-in.
 */
public class SessionBuilder {

    public static final int AUDIO_AAC = 5;
    public static final int VIDEO_H264 = 1;

    private static final SessionBuilder instance = new SessionBuilder();

    private Session.Callback callback;
    private int previewOrientation;

    public static SessionBuilder getInstance() {
        return instance;
    }

    public SessionBuilder setContext(Context context) {
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setAudioQuality(AudioQuality quality) {
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality) {
        return this;
    }

    public SessionBuilder setWidth(int width) {
        return this;
    }

    public SessionBuilder setHeight(int height) {
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        return this;
    }

    public SessionBuilder setCallback(Session.Callback callback) {
        this.callback = callback;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation) {
        this.previewOrientation = orientation;
        return this;
    }

    public Session build() {
        return new Session(callback, previewOrientation);
    }
}
