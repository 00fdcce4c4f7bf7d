package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for exomedia's prepared listener.
 */
public interface OnPreparedListener {
    void onPrepared();
}
