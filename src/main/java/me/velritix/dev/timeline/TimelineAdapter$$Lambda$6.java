/*
 * Turns a click into a call to TimelineAdapter.onUnlikeLikesClick, passing the ViewHolder and Room
 * captured at construction plus the clicked view. Holding the holder lets the adapter update that
 * row directly, and the final Room keeps the listener tied to one item across holder reuse.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$6 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final TimelineAdapter.ViewHolder holder;
    private final Room room;

    private TimelineAdapter$$Lambda$6(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        this.adapter = timelineAdapter;
        this.holder = viewHolder;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$6(timelineAdapter, viewHolder, room);
    }

    /**
     * Creates a separate listener per call; no instance is shared between rows.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$6(timelineAdapter, viewHolder, room);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed last, after holder and room.
        this.adapter.onUnlikeLikesClick(this.holder, this.room, view);
    }
}
