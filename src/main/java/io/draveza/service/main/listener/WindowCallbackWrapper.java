/*
 * Sits in front of an activity's own window callback. It turns some input into numbered messages
 * for the handler it was given, then passes every call on unchanged and returns the wrapped
 * callback's result. A press stores its time and raw position, so the release message can carry
 * both the press and the release. A window losing focus looks for a dialog and sets dialogShown if
 * it finds one, so the message for regaining focus is sent only after one for losing it. Failures
 * while recording are logged, and the event still reaches the wrapped callback.
 */
package io.draveza.service.main.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ViewReflector;

/**
 * Wraps an activity's window callback: touches (2 down, 3 release), the back and menu keys (15)
 * and dialogs taking and leaving the focus (20, 21) go to the core's handler, and every call is
 * handed on to the wrapped callback.
 */
public class WindowCallbackWrapper implements Window.Callback {

    private final Activity activity;
    private final Window.Callback callback;
    private final Handler handler;
    /**
     * Time and raw position of the last ACTION_DOWN, reused by the following ACTION_UP; before any
     * press they stay 0.
     */
    private long downTime;
    private int downX;
    private int downY;
    /**
     * True from a reported dialog until focus returns, so message 21 is sent only once for each
     * 20.
     */
    private boolean dialogShown;

    public WindowCallbackWrapper(Activity activity, Window.Callback callback, Handler handler) {
        this.activity = activity;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * With no handler, nothing is recorded but forwarding goes on; obtainMessage takes a message
     * from the handler's pool.
     */
    private void send(int what, Object value) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, value));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Raw coordinates are relative to the screen, not the view, and are cut to whole
            // pixels.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downTime = DeviceInfo.getInstance().getActionTime();
                downX = x;
                downY = y;
                send(2, new EventRecord(8193, downTime, activity.getClass().getSimpleName(), x, y));
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The release record carries the press time rather than the release time, plus the
                // press and release positions. Moves, extra pointers and ACTION_CANCEL send
                // nothing.
                send(3, new EventRecord(8194, downTime, activity.getClass().getSimpleName(), downX, downY, x, y));
            }
        } catch (Exception e) {
            ErrorReporter.logException("dispatchTouchEvent", e);
        }
        // Reached after the recording try block, so the app receives the touch even when recording
        // throws.
        return callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_UP gives one message per key press; the value, 0 for back and 1
        // for menu, travels boxed as the message object.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                send(15, 0);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                send(15, 1);
            }
        }
        return callback.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            if (!hasFocus) {
                // Losing focus counts only when a dialog is found; other causes, such as another
                // activity, send nothing.
                Dialog dialog = ViewReflector.findTopDialog(
                        (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
                if (dialog != null) {
                    dialogShown = true;
                    send(20, dialog);
                }
            } else if (dialogShown) {
                dialogShown = false;
                send(21, null);
            }
        } catch (Exception e) {
            ErrorReporter.logException("onWindowFocusChanged", e);
        }
        // Forwarded after the dialog check, whatever that check found.
        callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // From here on every call goes to the wrapped callback unchanged, and its result is
        // returned as it is.
        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return callback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return callback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public void onAttachedToWindow() {
        callback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        callback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return callback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback modeCallback) {
        return callback.onWindowStartingActionMode(modeCallback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback modeCallback, int type) {
        return callback.onWindowStartingActionMode(modeCallback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        callback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }
}
