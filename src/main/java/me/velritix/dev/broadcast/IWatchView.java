/*
 * Lets a presenter show or hide a loading indicator.
 */
package me.velritix.dev.broadcast;

public interface IWatchView {
    void showLoadingBar();

    void hideLoadingBar();

}
