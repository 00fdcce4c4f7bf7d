/*
 * Accessor contract for a room record, one realmGet$/realmSet$ pair per field. Besides scalar
 * fields for ids, names, urls, status, counters and flags, it links to one owner UserInfo and
 * holds two RealmList collections, the users who liked the room and its RoomComment entries, so a
 * room reaches its comments and likers directly.
 */
package io.realm;

import java.util.Date;

import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.RoomComment;

public interface RoomRealmProxyInterface {
    public int realmGet$userinfoId();
    public void realmSet$userinfoId(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$profilePath();
    public void realmSet$profilePath(String value);
    public String realmGet$thumbnailPicUrl();
    public void realmSet$thumbnailPicUrl(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public int realmGet$heartCount();
    public void realmSet$heartCount(int value);
    /**
     * Creation time appears twice, as a java.util.Date here and as the String createdAt further
     * down; they are separate get/set pairs, so callers keep them in step themselves.
     */
    public Date realmGet$createDate();
    public void realmSet$createDate(Date value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$videoUrl();
    public void realmSet$videoUrl(String value);
    public String realmGet$broadcastUrl();
    public void realmSet$broadcastUrl(String value);
    public String realmGet$redirectedUrl();
    public void realmSet$redirectedUrl(String value);
    public String realmGet$closedAt();
    public void realmSet$closedAt(String value);
    public int realmGet$commentCount();
    public void realmSet$commentCount(int value);
    public boolean realmGet$isLikedByMe();
    public void realmSet$isLikedByMe(boolean value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public int realmGet$viewCount();
    public void realmSet$viewCount(int value);
    public UserInfo realmGet$owner();
    public void realmSet$owner(UserInfo value);
    /**
     * A RealmList of UserInfo, so the same user records that serve as owners can also appear in
     * this list.
     */
    public RealmList<UserInfo> realmGet$likedUsers();
    public void realmSet$likedUsers(RealmList<UserInfo> value);
    public String realmGet$shareUrl();
    public void realmSet$shareUrl(String value);
    public RealmList<RoomComment> realmGet$comments();
    public void realmSet$comments(RealmList<RoomComment> value);
    public boolean realmGet$isWatched();
    public void realmSet$isWatched(boolean value);
    /**
     * recordTime is the only long field, unlike the int counters above.
     */
    public long realmGet$recordTime();
    public void realmSet$recordTime(long value);
}
