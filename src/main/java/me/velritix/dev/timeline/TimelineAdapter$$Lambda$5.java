/*
 * Turns a click into a call to TimelineAdapter.onCommentTimelineClick with the position and Room
 * captured at construction, plus the clicked view. The position is a plain int copy, so it keeps
 * its original value even if items shift before the click.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$5 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final int position;
    private final Room room;

    private TimelineAdapter$$Lambda$5(TimelineAdapter timelineAdapter, int position, Room room) {
        this.adapter = timelineAdapter;
        this.position = position;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$5(timelineAdapter, position, room);
    }

    /**
     * Returns a distinct listener per call, each carrying its own position and Room.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$5(timelineAdapter, position, room);
    }

    @Override
    public void onClick(View view) {
        // The argument order is position, room, view, in the same order as the constructor's
        // fields.
        this.adapter.onCommentTimelineClick(this.position, this.room, view);
    }
}
