/*
 * Stores one comment on a room as a Realm object, and offers a Gson list type for reading arrays
 * of comments. The no-argument constructor stamps createdAt in a short display form. getCreatedAt
 * converts a longer "yyyy-MM-dd kk:mm:ss" value into that same form when read, and leaves the
 * stored text as it is. The public accessors forward to the realmGet$/realmSet$ pairs, which read
 * and write the private fields on an unmanaged object. getOwner never returns null, but unlike
 * Room.getOwner it does not store the blank UserInfo it makes.
 */
package me.velritix.dev.models.timeline;

import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.RoomCommentRealmProxyInterface;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.velritix.dev.models.UserInfo;

public class RoomComment extends RealmObject implements RoomCommentRealmProxyInterface {

    private int objectId;
    private int userinfoId;
    private int roomId;
    private String nickName;
    private String content;
    private String createdAt;
    private String updatedAt;
    private String userName;
    private boolean isDeleted;


    private String roomName;
    private String userIdT;
    private String profilePicUrl;
    /**
     * getOwner shows a blank UserInfo in place of null without storing it here.
     */
    private UserInfo owner;

    /**
     * The anonymous TypeToken subclass keeps List<RoomComment> at runtime so Gson can read a JSON
     * array of comments as RoomComment objects.
     */
    public static Type getListType() {
        return new TypeToken<List<RoomComment>>() {
        }.getType();
    }

    /**
     * Realm needs this public no-argument constructor, and Gson calls it when present, so JSON
     * values for createdAt or updatedAt overwrite these stamps. updatedAt is stored in
     * Date.toString form, unlike the format used for createdAt.
     */
    public RoomComment() {
        Date now = new Date();
        // hh is the 12-hour field and aa the AM/PM marker, whose text depends on the default
        // locale. In an English locale this gives 14 characters, such as "03/07 02:15 PM", which
        // getCreatedAt's length test returns unchanged.
        DateFormat date = new SimpleDateFormat("MM/dd hh:mm aa");
        realmSet$createdAt(date.format(now));
        realmSet$updatedAt(new Date().toString());
    }

    public String getNickName() {
        return realmGet$nickName();

    }

    public void setNickName(String nickName) {
        this.realmSet$nickName(nickName);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        this.realmSet$content(content);
    }

    public UserInfo getOwner() {
        // When no owner is stored, each call builds a new blank UserInfo. Two calls then return
        // different objects, and changes made to the blank are not kept.
        return realmGet$owner() == null ? new UserInfo() : realmGet$owner();
    }

    public void setOwner(UserInfo owner) {
        this.realmSet$owner(owner);
    }

    public String getCreatedAt() {
        // Strings longer than 16 characters are taken as server form "yyyy-MM-dd kk:mm:ss" (kk is
        // hours 1-24). "2016-03-07 14:15:00" is shown as "03/07 02:15 PM"; the stored value is
        // left as it is, since a getter may run outside a write transaction. Throws when
        // createdAt is null. On parse failure the raw value is returned.
        if (realmGet$createdAt().length() > 16) {
            // Both parsing and formatting use the device's default time zone, so the displayed
            // clock time matches the stored one.
            DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            Date tempDate = null;
            try {
                tempDate = sdFormat.parse(realmGet$createdAt());
                // Same pattern as the constructor, so converted values and locally stamped ones
                // display alike.
                DateFormat date = new SimpleDateFormat("MM/dd hh:mm aa");
                return date.format(tempDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        this.realmSet$createdAt(createdAt);
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    public void setDeleted(boolean deleted) {
        this.realmSet$isDeleted(deleted);
    }

    public int getObjectId() {
        return realmGet$objectId();
    }

    public void setObjectId(int objectId) {
        this.realmSet$objectId(objectId);
    }

    public int getRoomId() {
        return realmGet$roomId();
    }

    public void setRoomId(int roomId) {
        this.realmSet$roomId(roomId);
    }

    public int getUserinfoId() {
        return realmGet$userinfoId();
    }

    public void setUserinfoId(int userinfoId) {
        this.realmSet$userinfoId(userinfoId);
    }

    @Override
    public String toString() {
        // Only the content appears, after a space and a line break; a null content is appended as
        // the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(" \ncontent : ").append(realmGet$content());
        return sb.toString();
    }

    public String getRoomName() {
        return realmGet$roomName();
    }

    public void setRoomName(String roomName) {
        this.realmSet$roomName(roomName);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        this.realmSet$userName(userName);
    }

    public String getProfilePicUrl() {
        return realmGet$profilePicUrl();
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.realmSet$profilePicUrl(profilePicUrl);
    }

    public String getUserIdT() {
        return realmGet$userIdT();
    }

    public void setUserIdT(String userId) {
        this.realmSet$userIdT(userId);
    }

    /**
     * The accessor pairs from here to the end are the only code that touches the persisted fields
     * directly.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public int realmGet$objectId() {
        return objectId;
    }

    @Override
    public UserInfo realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$profilePicUrl() {
        return profilePicUrl;
    }

    @Override
    public int realmGet$roomId() {
        return roomId;
    }

    @Override
    public String realmGet$roomName() {
        return roomName;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userIdT() {
        return userIdT;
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
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void realmSet$objectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * Storing null here makes getOwner return a new blank UserInfo on every call.
     */
    @Override
    public void realmSet$owner(UserInfo owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$profilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    @Override
    public void realmSet$roomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void realmSet$roomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$userIdT(String userIdT) {
        this.userIdT = userIdT;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public void realmSet$userinfoId(int userinfoId) {
        this.userinfoId = userinfoId;
    }
}
