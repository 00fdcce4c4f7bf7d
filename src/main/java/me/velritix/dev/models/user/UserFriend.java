package me.velritix.dev.models.user;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A user as seen from the signed-in user: a friend, a request sent or received, or a recommended
 * user. Equal when the userIdT is the same.
 */
public class UserFriend {

    /**
     * Only userIdT decides equals and hashCode. Two equal objects may differ in every other field.
     */
    private String userIdT;
    private int id;
    private int roomId;
    private String active;
    private String email;
    private String facebookId;
    private String nickName;
    private String gender;
    private String mode;
    private String statusMessage;
    private String profilePicUrl;
    /** FriendStatus: "friend", "send" or "received". */
    private String friendStatus;
    /** Where a recommendation comes from, e.g. "facebook". */
    private String friendType;

    /**
     * The Gson type of a List<UserFriend>. The anonymous subclass keeps the element type through
     * erasure.
     */
    public static Type getListType() {
        return new TypeToken<List<UserFriend>>() {
        }.getType();
    }

    public String getUserIdT() {
        return userIdT;
    }

    public void setUserIdT(String userIdT) {
        this.userIdT = userIdT;
    }

    /** The friend-info id is stored in the field named id, as in UserInfo. */
    public int getFriendinfoId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getActive() {
        return active;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGender() {
        return gender;
    }

    public String getMode() {
        return mode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getFriendType() {
        return friendType;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both hold the same non-null userIdT. A null userIdT makes the object
        // unequal to any object, itself included.
        return o instanceof UserFriend && userIdT != null && userIdT.equals(((UserFriend) o).userIdT);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal objects share a userIdT and therefore a hash. A null userIdT
        // hashes to 0.
        return userIdT == null ? 0 : userIdT.hashCode();
    }
}
