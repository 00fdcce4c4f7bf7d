/*
 * Contract for the presenter behind a room's comment screen: loading and refreshing comments,
 * fetching liked users, liking and unliking, and adding or removing comments.
 */
package me.velritix.dev.timeline;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public interface ITimelineCommentPresenter extends IBasePresenter {

    void loadRoomComment(Room room);

    void onRefresh(Room room);

    void getLikeUser(Room room);

    /**
     * The next callback is typed to take the raw ResponseBody of the like request.
     */
    void like(Room room, Action1<ResponseBody> next);

    void unlike(Room room, Action1<ResponseBody> next);

    void registerComment(RoomComment roomComment);

    void deleteComment(RoomComment roomComment);
}
