/*
 * Turns a click into a call to TimelineAdapter.onLikeHeartClick with the ViewHolder and Room
 * captured at construction, plus the clicked view. The final fields keep it tied to one Room, even
 * if its holder is later bound to a different row.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$9 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final TimelineAdapter.ViewHolder holder;
    private final Room room;

    private TimelineAdapter$$Lambda$9(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        this.adapter = timelineAdapter;
        this.holder = viewHolder;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$9(timelineAdapter, viewHolder, room);
    }

    /**
     * Builds a new listener on every call, each holding its own holder and Room.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, TimelineAdapter.ViewHolder viewHolder, Room room) {
        return new TimelineAdapter$$Lambda$9(timelineAdapter, viewHolder, room);
    }

    @Override
    public void onClick(View view) {
        // Holder comes first, then room, then the view, in the order onLikeHeartClick takes them.
        this.adapter.onLikeHeartClick(this.holder, this.room, view);
    }
}
