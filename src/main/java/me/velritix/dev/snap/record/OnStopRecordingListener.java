/*
 * Callback receiving the file path of a recording once recording stops.
 */
package me.velritix.dev.snap.record;

public interface OnStopRecordingListener {
    void onStopRecording(String videoPath);
}
