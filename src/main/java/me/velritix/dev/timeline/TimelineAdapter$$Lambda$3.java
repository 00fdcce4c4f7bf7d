/*
 * Turns a click into a call to TimelineAdapter.onCommentsClick with the captured position and
 * Room, plus the clicked view. The position is an int copied when the listener is built, so it can
 * drift from the Room's current index if the list changes without a rebind.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$3 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final int position;
    private final Room room;

    private TimelineAdapter$$Lambda$3(TimelineAdapter timelineAdapter, int position, Room room) {
        this.adapter = timelineAdapter;
        this.position = position;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$3(timelineAdapter, position, room);
    }

    /**
     * Each call returns a new listener holding that exact position and Room.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$3(timelineAdapter, position, room);
    }

    @Override
    public void onClick(View view) {
        // The position comes before the Room, unlike the holder-based listeners, which start with
        // the holder.
        this.adapter.onCommentsClick(this.position, this.room, view);
    }
}
