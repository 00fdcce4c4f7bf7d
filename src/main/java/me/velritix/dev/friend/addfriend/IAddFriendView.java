/*
 * Callbacks the presenter uses to change the add-friend screen. They clear and fill the friend,
 * pending and recommended groups and the search results, and toggle the empty-state, loading,
 * refresh and Facebook-link views.
 */
package me.velritix.dev.friend.addfriend;

import me.velritix.dev.models.user.UserFriend;

public interface IAddFriendView {

    void showNoFriendsLayout();

    void hideNoFriendsLayout();

    void scrollFirst();

    void hideRefresh();

    void showFBLink();

    void hideFBLink();

    void showLoadingBar();

    void hideLoadingBar();

    void clearFriendGroup();

    void clearSearchFriends();

    void addFriendGroup(UserFriend friend);

    void hideFriendGroup();

    void addAssociatedFriendGroup(UserFriend friend);

    void addRecommendedFriend(UserFriend friend);

    void showFriend(UserFriend friend);

    void expandAllFriendGroup();
}
