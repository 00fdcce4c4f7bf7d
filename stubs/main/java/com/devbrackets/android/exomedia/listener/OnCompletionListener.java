package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for exomedia's completion listener.
 */
public interface OnCompletionListener {
    void onCompletion();
}
