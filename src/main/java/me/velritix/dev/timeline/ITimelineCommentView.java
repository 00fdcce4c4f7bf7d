/*
 * Callbacks a comment screen exposes to show a room, its comments, its heart state and the users
 * who liked it.
 */
package me.velritix.dev.timeline;

import java.util.List;

import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;

public interface ITimelineCommentView {

    void showRoom(Room room);

    void setTimelineComment(List<RoomComment> roomComments);

    void addComment(RoomComment roomComment);

    void heartOn();

    void heartOff();

    /**
     * Overloaded to take either a single user or a whole list of users who liked the room.
     */
    void showLikedUsers(UserInfo userInfo);

    void showLikedUsers(List<UserInfo> likedUsers);

    void moveToRecentComment();

    void clearCommentContent();
}
