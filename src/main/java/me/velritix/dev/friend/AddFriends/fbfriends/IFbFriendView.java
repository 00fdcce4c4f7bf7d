package me.velritix.dev.friend.AddFriends.fbfriends;

import me.velritix.dev.models.user.UserFriend;

/**
 * Addfriends Fb frenind add view api,
 * This api is only for fbfriends
 */

public interface IFbFriendView{
    /**
     * Called once per friend, in nickname order.
     */
    void addFbFriendList(UserFriend userFriend);
    /**
     * Called when loading completes.
     */
    void setFbCounter(int count);
    void hideFBLink();
}
