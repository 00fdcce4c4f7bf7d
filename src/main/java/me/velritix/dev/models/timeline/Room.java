/*
 * Stores one timeline room as a Realm object. The same object can be built from JSON with Gson,
 * and it can be written to and rebuilt from an Android Parcel. The getters and setters, except the
 * allowedList pair, go through the realmGet$/realmSet$ accessor pairs, which here just read and
 * write the private fields. Like state has two sources: the stored isLikedByMe flag and the
 * likedUsers list, which is checked against the current user from MyInfoDAO. Parceling carries a
 * subset of the fields in a fixed order, and the Parcel constructor reads them back in that order,
 * while equality and hashing use the room name alone.
 */
package me.velritix.dev.models.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RoomRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;

/**
 * Implementing RoomRealmProxyInterface lets a managed Realm proxy override the realmGet$/realmSet$
 * accessors so reads and writes reach the database; an unmanaged room keeps its values in its own
 * fields.
 */
public class Room extends RealmObject implements Parcelable, RoomRealmProxyInterface {

    //기본정보------------------------------------------------//
    @PrimaryKey
    private int id;
    private int userinfoId;
    private String name;
    private String broadcastUrl;
    private String shareUrl;
    private String videoUrl;
    private String redirectedUrl;
    private String thumbnailPicUrl; // 방 대문
    private String type;
    private String status;

    /**
     * Stays null until getLikedUsers fills it with an empty list or realmSet$likedUsers sets it,
     * and while null the stored isLikedByMe flag decides the like state.
     */
    private RealmList<UserInfo> likedUsers;
    /**
     * getOwner replaces a null owner with a blank UserInfo and keeps it.
     */
    private UserInfo owner;
    /**
     * Kept apart from commentCount; nothing in this class updates one from the other.
     */
    private RealmList<RoomComment> comments;
    /**
     * getCreateDate does not read this field; it parses createdAt on every call instead.
     */
    private Date createDate;

    /**
     * Realm does not store this list, so it lives only on this Java object and is not parceled;
     * Gson fills fields by name regardless of Realm annotations, so JSON can still set it.
     */
    @Ignore
    private List<String> allowedList;

    private String title;               // 방 제목

    /**
     * getCreateDate expects text in "yyyy-MM-dd HH:mm:ss" form; a null value makes that parse
     * throw.
     */
    private String createdAt;
    private String updatedAt;
    private String closedAt;

    /**
     * The three counts are plain stored numbers, and setIsLikedByMe does not change heartCount.
     */
    private int commentCount;
    private int heartCount;
    private int viewCount;

    private String userName;
    private String profilePath;
    private boolean isDeleted;

    //자신의 좋아요 여부
    private boolean isLikedByMe;
    /**
     * Not written to a parcel, so a room rebuilt from one reads false here.
     */
    private boolean isWatched;
    private long recordTime;


    /**
     * Android uses this to rebuild rooms from a Parcel; createFromParcel hands the parcel to the
     * Room(Parcel) constructor.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            // The new array holds only nulls; the caller fills it.
            return new Room[size];
        }
    };

    /**
     * The anonymous TypeToken subclass keeps the List<Room> type argument at runtime, so Gson can
     * turn a JSON array into Room objects instead of untyped values.
     */
    public static Type getListType() {
        return new TypeToken<List<Room>>() {
        }.getType();
    }

    /**
     * Gson matches JSON keys to Java field names, not getter names, so the key "name" fills the
     * value that getRoomName returns. Malformed JSON makes Gson throw a JsonSyntaxException.
     */
    public static Room convertJSON2Obj(String roomString) {
        return new Gson().fromJson(roomString, Room.class);
    }

    public boolean isWatched() {
        return realmGet$isWatched();
    }

    public void setIsWatched(boolean isWatched) {
        this.realmSet$isWatched(isWatched);
    }

    /**
     * Realm needs a public no-argument constructor, and Gson uses it when present before setting
     * fields from JSON.
     */
    public Room() {

    }

    /**
     * Reads the 13 values in exactly the order writeToParcel writes them, so a field added to one
     * method must be added at the same position in the other. Every field not read here keeps its
     * Java default: null, 0 or false.
     */
    public Room(Parcel in) {
        realmSet$id(in.readInt());
        realmSet$userinfoId(in.readInt());
        realmSet$name(in.readString());
        realmSet$broadcastUrl(in.readString());
        realmSet$shareUrl(in.readString());
        realmSet$videoUrl(in.readString());
        realmSet$thumbnailPicUrl(in.readString());
        realmSet$type(in.readString());
        realmSet$status(in.readString());
        realmSet$title(in.readString());
        realmSet$recordTime(in.readLong());
        // A nonzero byte means true, matching the 1 or 0 written by writeToParcel.
        realmSet$isLikedByMe(in.readByte() != 0);
        realmSet$isDeleted(in.readByte() != 0);
    }


    public boolean isLikedByMe() {
        // The second check cannot be true, because getLikedUsers never returns null. Without a
        // list, e.g. in a room rebuilt from a parcel, the stored flag answers; otherwise membership
        // in likedUsers does.
        if (realmGet$likedUsers() == null || getLikedUsers() == null) {
            return realmGet$isLikedByMe();
        }
        return getLikedUsers().contains(MyInfoDAO.getInstance().getMyUserInfo());
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the name only; null, another type or a room without a name equals nothing
        // but itself.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Room) || realmGet$name() == null) {
            return false;
        }
        Room other = (Room) o;
        return realmGet$name().equals(other.getRoomName());
    }

    @Override
    public int hashCode() {
        return realmGet$name() == null ? 0 : realmGet$name().hashCode();
    }

    /**
     * Always sets the stored flag. It then uses realmGet$likedUsers rather than getLikedUsers, so
     * a null list is not created and the method returns after setting the flag.
     */
    public void setIsLikedByMe(boolean isLikedByMe) {
        this.realmSet$isLikedByMe(isLikedByMe);
        if (realmGet$likedUsers() == null) {
            return;
        }
        if (isLikedByMe) {
            UserInfo myUser = MyInfoDAO.getInstance().getMyUserInfo();
            // The contains check keeps the current user from being added twice when this is called
            // twice with true.
            if (!realmGet$likedUsers().contains(myUser)) {
                realmGet$likedUsers().add(myUser);
            }
        } else {
            // List.remove takes out one matching entry and leaves the list unchanged when the user
            // is absent.
            realmGet$likedUsers().remove(MyInfoDAO.getInstance().getMyUserInfo());
        }
    }

    public String getRoomName() {
        return realmGet$name();
    }

    public void setRoomName(String roomName) {
        this.realmSet$name(roomName);
    }

    public int getUserinfoId() {
        return realmGet$userinfoId();
    }

    public void setUserinfoId(int userinfoId) {
        this.realmSet$userinfoId(userinfoId);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public long getRecordTime() {
        return realmGet$recordTime();
    }

    public void setRecordTime(long recordTime) {
        this.realmSet$recordTime(recordTime);
    }

    /**
     * Stores the new empty list on the room, so comments added to the returned list stay on this
     * room.
     */
    public List<RoomComment> getComments() {
        if (realmGet$comments() == null) {
            this.realmSet$comments(new RealmList<RoomComment>());
        }
        return realmGet$comments();
    }


    /**
     * A setAllowedList(null) followed by this call yields a new empty ArrayList, not null.
     */
    public List<String> getAllowedList() {
        if (allowedList == null)
            this.allowedList = new ArrayList<>();
        return allowedList;
    }

    public void setAllowedList(List<String> allowedList) {
        this.allowedList = allowedList;
    }

    /**
     * After the first call the blank UserInfo is kept as the owner, so realmGet$owner no longer
     * returns null.
     */
    public UserInfo getOwner() {
        if (realmGet$owner() == null) {
            this.realmSet$owner(new UserInfo());
        }
        return realmGet$owner();
    }

    public void setOwner(UserInfo owner) {
        this.realmSet$owner(owner);
    }

    public String getVideoUrl() {
        return realmGet$videoUrl();
    }

    public void setVideoUrl(String videoUrl) {
        this.realmSet$videoUrl(videoUrl);
    }

    public String getRedirectedUrl() {
        return realmGet$redirectedUrl();
    }

    public void setRedirectedUrl(String redirectedUrl) {
        this.realmSet$redirectedUrl(redirectedUrl);
    }


    public String getThumbnailPicUrl() {
        return realmGet$thumbnailPicUrl();
    }

    public void setThumbnailPicUrl(String thumbnailPicUrl) {
        this.realmSet$thumbnailPicUrl(thumbnailPicUrl);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        this.realmSet$status(status);
    }

    /**
     * Once this creates an empty list, isLikedByMe answers from membership, so it returns false
     * even when the stored flag is true.
     */
    public List<UserInfo> getLikedUsers() {
        if (realmGet$likedUsers() == null) {
            this.realmSet$likedUsers(new RealmList<UserInfo>());
        }
        return realmGet$likedUsers();
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        this.realmSet$type(type);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 13 values: id, userinfoId, name, broadcastUrl, shareUrl, videoUrl,
        // thumbnailPicUrl, type, status, title, recordTime, then the two flags. Parcel.writeString
        // accepts null, so unset strings come back as null.
        dest.writeInt(getId());
        dest.writeInt(getUserinfoId());
        dest.writeString(getRoomName());
        dest.writeString(realmGet$broadcastUrl());
        dest.writeString(realmGet$shareUrl());
        dest.writeString(realmGet$videoUrl());
        dest.writeString(getThumbnailPicUrl());
        dest.writeString(getType());
        dest.writeString(getStatus());
        dest.writeString(getTitle());
        dest.writeLong(getRecordTime());
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (realmGet$isLikedByMe() ? 1 : 0));
        dest.writeByte((byte) (realmGet$isDeleted() ? 1 : 0));
    }

    public int getCommentCount() {
        return realmGet$commentCount();
    }

    public void setCommentCount(int commentCount) {
        this.realmSet$commentCount(commentCount);
    }

    public int getHeartCount() {
        return realmGet$heartCount();
    }

    public void setHeartCount(int heartCount) {
        this.realmSet$heartCount(heartCount);
    }

    public int getViewCount() {
        return realmGet$viewCount();
    }


    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        this.realmSet$userName(userName);
    }

    public String getProfilePath() {
        return realmGet$profilePath();
    }

    public void setProfilePath(String profilePath) {
        this.realmSet$profilePath(profilePath);
    }

    @Override
    public Room clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares likedUsers, comments, owner and
        // allowedList with this room.
        return (Room) super.clone();
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        this.realmSet$updatedAt(updatedAt);
    }

    public Date getCreateDate() {
        // The pattern uses HH, the 0-23 hour field, so "12:15:00" is a quarter past noon. Returns
        // null when parsing fails, and a null createdAt throws inside parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            // Parsing uses the device's default time zone. Text after the seconds is not required
            // to be consumed, so trailing characters do not cause a failure.
            startDate = df.parse(realmGet$createdAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    public void setDeleted(boolean deleted) {
        this.realmSet$isDeleted(deleted);
    }

    /**
     * broadcastUrl, shareUrl and closedAt have no public getter; broadcastUrl and shareUrl are
     * read here directly by writeToParcel.
     */
    @Override
    public String realmGet$broadcastUrl() {
        return broadcastUrl;
    }

    @Override
    public String realmGet$closedAt() {
        return closedAt;
    }

    @Override
    public int realmGet$commentCount() {
        return commentCount;
    }

    @Override
    public RealmList realmGet$comments() {
        return comments;
    }

    @Override
    public Date realmGet$createDate() {
        return createDate;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$heartCount() {
        return heartCount;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public boolean realmGet$isLikedByMe() {
        return isLikedByMe;
    }

    @Override
    public boolean realmGet$isWatched() {
        return isWatched;
    }

    @Override
    public RealmList realmGet$likedUsers() {
        return likedUsers;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public UserInfo realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$profilePath() {
        return profilePath;
    }

    @Override
    public long realmGet$recordTime() {
        return recordTime;
    }

    @Override
    public String realmGet$redirectedUrl() {
        return redirectedUrl;
    }

    @Override
    public String realmGet$shareUrl() {
        return shareUrl;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$thumbnailPicUrl() {
        return thumbnailPicUrl;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public int realmGet$userinfoId() {
        return userinfoId;
    }

    @Override
    public String realmGet$videoUrl() {
        return videoUrl;
    }

    @Override
    public int realmGet$viewCount() {
        return viewCount;
    }

    /**
     * Each setter below assigns its field with no checks, so null and negative values are stored
     * as given.
     */
    @Override
    public void realmSet$broadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    @Override
    public void realmSet$closedAt(String closedAt) {
        this.closedAt = closedAt;
    }

    @Override
    public void realmSet$commentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void realmSet$comments(RealmList comments) {
        this.comments = comments;
    }

    @Override
    public void realmSet$createDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$heartCount(int heartCount) {
        this.heartCount = heartCount;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$isLikedByMe(boolean isLikedByMe) {
        this.isLikedByMe = isLikedByMe;
    }

    @Override
    public void realmSet$isWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }

    /**
     * Setting this to null makes isLikedByMe fall back to the stored flag, and setIsLikedByMe
     * stops changing the list.
     */
    @Override
    public void realmSet$likedUsers(RealmList likedUsers) {
        this.likedUsers = likedUsers;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    /**
     * A null owner here is replaced by a blank UserInfo the next time getOwner is called.
     */
    @Override
    public void realmSet$owner(UserInfo owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$profilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    @Override
    public void realmSet$recordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public void realmSet$redirectedUrl(String redirectedUrl) {
        this.redirectedUrl = redirectedUrl;
    }

    @Override
    public void realmSet$shareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$thumbnailPicUrl(String thumbnailPicUrl) {
        this.thumbnailPicUrl = thumbnailPicUrl;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public void realmSet$userinfoId(int userinfoId) {
        this.userinfoId = userinfoId;
    }

    @Override
    public void realmSet$videoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * viewCount is set only through this accessor or by Gson, since there is no public
     * setViewCount.
     */
    @Override
    public void realmSet$viewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
