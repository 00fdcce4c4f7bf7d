/*
 * View commands with no arguments or results, covering chat, keyboard, controls, dialogs and
 * setting screens.
 */
package me.velritix.dev.broadcast;

public interface IBroadcastView {
    void hideKeyboard();
    void clearChat();
    void hideChat();
    void hideControlLayout();
    void showSelectScreen();
    void showControl();
    void showExitDialog();
    void showTimelineSetting();
    void showStartLiveScreen();
    void showStreamSetting();
}
