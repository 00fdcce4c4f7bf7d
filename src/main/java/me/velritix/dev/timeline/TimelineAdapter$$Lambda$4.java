/*
 * Turns a click on a comment wrapper into a call to TimelineAdapter.onCommentWrapperClick, passing
 * the captured position, the Room and the clicked view. The int position is a copy fixed at
 * construction, so it does not follow later inserts or removals in the list.
 */
package me.velritix.dev.timeline;

import android.view.View;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$4 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final int position;
    private final Room room;

    private TimelineAdapter$$Lambda$4(TimelineAdapter timelineAdapter, int position, Room room) {
        this.adapter = timelineAdapter;
        this.position = position;
        this.room = room;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$4(timelineAdapter, position, room);
    }

    /**
     * A new listener is built on every call, with no instance reuse.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, int position, Room room) {
        return new TimelineAdapter$$Lambda$4(timelineAdapter, position, room);
    }

    @Override
    public void onClick(View view) {
        // The view is forwarded as received, after position and room.
        this.adapter.onCommentWrapperClick(this.position, this.room, view);
    }
}
