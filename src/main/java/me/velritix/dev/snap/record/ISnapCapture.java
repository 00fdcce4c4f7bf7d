/*
 * Contract for a capture screen that reports a finished recording's file path to a listener.
 */
package me.velritix.dev.snap.record;

public interface ISnapCapture {
    void setOnStopRecording(OnStopRecordingListener l);
}
