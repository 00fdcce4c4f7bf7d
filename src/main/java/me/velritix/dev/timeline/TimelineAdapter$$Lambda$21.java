/*
 * Receives an OkHttp ResponseBody emitted by an RxJava stream and passes it to
 * TimelineAdapter.onLikeHeartResponse along with the Room and ViewHolder captured when the action
 * was built. Its argument order is room then holder, the reverse of the click listeners in this
 * package.
 */
package me.velritix.dev.timeline;

import me.velritix.dev.models.timeline.Room;

import okhttp3.ResponseBody;

import rx.functions.Action1;

final class TimelineAdapter$$Lambda$21 implements Action1 {
    private final TimelineAdapter adapter;
    private final Room room;
    private final TimelineAdapter.ViewHolder holder;

    private TimelineAdapter$$Lambda$21(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.holder = viewHolder;
    }

    private static Action1 get$Lambda(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        return new TimelineAdapter$$Lambda$21(timelineAdapter, room, viewHolder);
    }

    /**
     * Returns a new action per call, so each subscription carries its own Room and holder.
     */
    public static Action1 lambdaFactory$(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        return new TimelineAdapter$$Lambda$21(timelineAdapter, room, viewHolder);
    }

    @Override
    public void call(Object response) {
        // The emitted Object is cast to ResponseBody; a stream emitting anything else would throw
        // ClassCastException here.
        this.adapter.onLikeHeartResponse(this.room, this.holder, (ResponseBody) response);
    }
}
