/*
 * Callbacks the timeline screen exposes to replace or append rooms and snaps, and to toggle the
 * loading bar, the empty-timeline message and the more-video bar.
 */
package me.velritix.dev.timeline;

import java.util.List;

import me.velritix.dev.models.Snap;
import me.velritix.dev.models.timeline.Room;

public interface ITimelineView {

    void setTimelineContents(List<Room> rooms);

    void setTimelineList();

    void showSnap(List<Snap> snaps);

    /**
     * Each overload appends rooms, either a whole list or a single room; addSnap does the same for
     * snaps.
     */
    void addTimeline(List<Room> rooms);

    void addTimeline(Room room);

    void addSnap(List<Snap> snaps);

    void addSnap(Snap snap);

    void showLoadingBar();

    void hideLoadingBar();

    void showNoTimeline();

    void hideNoTimeline();

    void hideMoreVideoBar();
}
