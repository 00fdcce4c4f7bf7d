/*
 * Accessor contract for a comment record: each field has a realmGet$ and realmSet$ pair, holding
 * ids as ints, text and timestamps as Strings, a deleted flag, and the author as a linked
 * UserInfo. Because createdAt and updatedAt are Strings, any date parsing happens outside this
 * contract.
 */
package io.realm;

import me.velritix.dev.models.UserInfo;

public interface RoomCommentRealmProxyInterface {
    public int realmGet$userinfoId();
    public void realmSet$userinfoId(int value);
    public int realmGet$objectId();
    public void realmSet$objectId(int value);
    public String realmGet$profilePicUrl();
    public void realmSet$profilePicUrl(String value);
    public String realmGet$userIdT();
    public void realmSet$userIdT(String value);
    public int realmGet$roomId();
    public void realmSet$roomId(int value);
    public String realmGet$roomName();
    public void realmSet$roomName(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public UserInfo realmGet$owner();
    public void realmSet$owner(UserInfo value);
}
