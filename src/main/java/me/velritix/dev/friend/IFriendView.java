/*
 * Callbacks a friend presenter uses to update the screen: empty-state and loading indicators, the
 * friend list or a single friend, and the user's own profile and status message.
 */
package me.velritix.dev.friend;

import java.util.List;

import me.velritix.dev.models.UserInfo;

public interface IFriendView {

    void showNoFriends();

    void hideNoFriends();

    void showLoadingBar();

    void hideLoadingBar();

    void clearFriends();

    void updateStatusMessage(String statusMessage);

    void showFriend(UserInfo userInfo);

    void showFriends(List<UserInfo> usersInfo);

    void showMyProfile(UserInfo myInfo);

    void setFriendList();
}
