/*
 * A name plus a mutable list of UserFriend entries; isContain relies on UserFriend.equals, so
 * entries with the same userIdT count as one user.
 */
package me.velritix.dev.models.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of users shown together, such as the friend requests.
 */
public class FriendGroup {

    private String name;
    /**
     * Starts empty, so addUserFriend works without calling the setter first; setUserFriendList
     * swaps in the given list itself.
     */
    private List<UserFriend> userFriendList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserFriend> getUserFriendList() {
        return userFriendList;
    }

    public void setUserFriendList(List<UserFriend> userFriendList) {
        this.userFriendList = userFriendList;
    }

    public void addUserFriend(UserFriend friend) {
        userFriendList.add(friend);
    }

    public boolean isContain(UserFriend friend) {
        return userFriendList.contains(friend);
    }
}
