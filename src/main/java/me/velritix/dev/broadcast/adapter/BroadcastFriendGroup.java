package me.velritix.dev.broadcast.adapter;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.models.UserInfo;

/**
 * Friends shown together when choosing who sees a live stream; a recent group also names the
 * room it was shared in.
 */
public class BroadcastFriendGroup {

    private String name;
    /**
     * Starts empty, and setFriends turns null into an empty list, so this is never null.
     */
    private List<UserInfo> friends = new ArrayList<>();
    private String roomName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserInfo> getFriends() {
        return friends;
    }

    public void setFriends(List<UserInfo> friends) {
        // The adapters take the size of every group's friends without a null check.
        this.friends = friends != null ? friends : new ArrayList<>();
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
