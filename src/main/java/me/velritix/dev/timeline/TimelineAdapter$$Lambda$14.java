/*
 * Turns a click on a row's spinner into a call to TimelineAdapter.onSpinnerClick, using the
 * adapter, ViewHolder and Room captured at construction. The captured Room is final, so a listener
 * made for one row keeps acting on that Room after the holder is reused.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$14 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final TimelineAdapter.ViewHolder holder;
    private final Room room;

    private TimelineAdapter$$Lambda$14(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        this.adapter = timelineAdapter;
        this.holder = viewHolder;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$14(timelineAdapter, viewHolder, room);
    }

    /**
     * Each call returns a distinct listener, even for the same holder and Room.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$14(timelineAdapter, viewHolder, room);
    }

    @Override
    public void onClick(View view) {
        // The view that was clicked is forwarded unchanged as the last argument.
        this.adapter.onSpinnerClick(this.holder, this.room, view);
    }
}
