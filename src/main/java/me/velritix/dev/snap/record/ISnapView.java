/*
 * Screen operations a presenter can call: show error text, the end-of-snap view or the capture
 * view.
 */
package me.velritix.dev.snap.record;

public interface ISnapView {
    void showErrorMessage(String errorMessage);
    void showEndSnapView();
    void showCaptureView();
}
