/*
 * Callbacks the request screen gets as friend entries load.
 */
package me.velritix.dev.friend.AddFriends.request;

import me.velritix.dev.models.user.UserFriend;

public interface IRequestView {

    void addAssociatedFriend(UserFriend user);
    void setFbCounter(int fbCounter);

}
