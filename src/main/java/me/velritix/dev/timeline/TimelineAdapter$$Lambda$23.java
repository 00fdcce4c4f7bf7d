/*
 * Receives an OkHttp ResponseBody from an RxJava stream and hands it to
 * TimelineAdapter.onUnlikeHeartResponse, together with the Room and ViewHolder captured at
 * construction. Because those references are final, a response that arrives late still acts on the
 * holder and Room that were current when the action was built.
 */
package me.velritix.dev.timeline;

import me.velritix.dev.models.timeline.Room;

import okhttp3.ResponseBody;

import rx.functions.Action1;

final class TimelineAdapter$$Lambda$23 implements Action1 {
    private final TimelineAdapter adapter;
    private final Room room;
    private final TimelineAdapter.ViewHolder holder;

    private TimelineAdapter$$Lambda$23(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.holder = viewHolder;
    }

    private static Action1 get$Lambda(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        return new TimelineAdapter$$Lambda$23(timelineAdapter, room, viewHolder);
    }

    /**
     * Returns a new action per call, each with its own captured Room and holder.
     */
    public static Action1 lambdaFactory$(TimelineAdapter timelineAdapter, Room room, TimelineAdapter.ViewHolder viewHolder) {
        return new TimelineAdapter$$Lambda$23(timelineAdapter, room, viewHolder);
    }

    @Override
    public void call(Object response) {
        // The raw Object is cast to ResponseBody before forwarding, so any other type throws
        // ClassCastException.
        this.adapter.onUnlikeHeartResponse(this.room, this.holder, (ResponseBody) response);
    }
}
