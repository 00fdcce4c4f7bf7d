/*
 * View contract for showing the list of Facebook friends.
 */
package me.velritix.dev.friend.addfbfriend;

import java.util.List;

import me.velritix.dev.models.user.UserFriend;

public interface IAddFriendInFBView {

    void showFBFriends(List<UserFriend> fbFriendList);

}
