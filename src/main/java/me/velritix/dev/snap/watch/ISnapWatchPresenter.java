/*
 * Contract for loading all snaps of one channel by its id.
 */
package me.velritix.dev.snap.watch;

public interface ISnapWatchPresenter {
    void loadSnaps(String channelId);
}
