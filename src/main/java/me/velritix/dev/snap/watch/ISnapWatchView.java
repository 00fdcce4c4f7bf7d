/*
 * Contract for a screen that displays a given list of snaps.
 */
package me.velritix.dev.snap.watch;

import java.util.List;

import me.velritix.dev.models.Snap;

public interface ISnapWatchView {
    void showSnaps(List<Snap> snaps);
}
