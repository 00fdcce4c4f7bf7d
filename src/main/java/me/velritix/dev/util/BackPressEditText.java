/*
 * Catches key events before the input method handles them and calls a listener when Back is
 * released. The event is then passed on to the normal handling, so Back still does its usual work.
 */
package me.velritix.dev.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when Back is pressed while it holds the keyboard.
 */
public class BackPressEditText extends EditText {

    public interface OnBackPressListener {
        void onBackPress();
    }

    private OnBackPressListener listener;

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release fires the listener, so one press calls it once rather than for both
        // down and up. With no listener set, nothing extra happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onBackPress();
        }
        // The event is passed on unconsumed.
        return super.onKeyPreIme(keyCode, event);
    }
}
