/*
 * Contract for the timeline presenter: paged loading of rooms and snaps for a mate code, plus
 * refreshing, liking, unliking and deleting rooms.
 */
package me.velritix.dev.timeline;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.timeline.Room;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public interface ITimelinePresenter extends IBasePresenter {

    void loadTimeline(String mateCode, int roomId, int page);

    void loadSnap(String mateCode, int roomId, int page);

    void refresh(String mateCode);

    /**
     * The next callback is typed to take the raw ResponseBody of the like request.
     */
    void like(Room room, Action1<ResponseBody> next);

    void unlike(Room room, Action1<ResponseBody> next);

    void loadMore(String mateCode, int roomId, int page);

    void delete(Room room);
}
