/*
 * Turns a click on a row's spinner wrapper into a call to TimelineAdapter.onSpinnerWrapperClick.
 * The call passes along the adapter, ViewHolder and Room captured when the listener was built. All
 * three fields are final, so the listener stays tied to that Room even if its holder is later
 * bound to a different item.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$13 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final TimelineAdapter.ViewHolder holder;
    private final Room room;

    private TimelineAdapter$$Lambda$13(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        this.adapter = timelineAdapter;
        this.holder = viewHolder;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$13(timelineAdapter, viewHolder, room);
    }

    /**
     * Builds a new listener on every call, so no instance is cached or shared between rows.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$13(timelineAdapter, viewHolder, room);
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes last, after holder and room, in the same order
        // onSpinnerWrapperClick takes them.
        this.adapter.onSpinnerWrapperClick(this.holder, this.room, view);
    }
}
