/*
 * Accessor contract for a user record, one realmGet$/realmSet$ pair per field, covering ids,
 * profile and image paths, names, account details and a few flags and counters. Unlike Room and
 * RoomComment it links to no other record, holding roomId and roomName only as plain values.
 */
package io.realm;

public interface UserInfoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$mode();
    public void realmSet$mode(String value);
    /**
     * isSelected is the only boolean field in this contract.
     */
    public boolean realmGet$isSelected();
    public void realmSet$isSelected(boolean value);
    public int realmGet$installationId();
    public void realmSet$installationId(int value);
    public String realmGet$profilePicUrl();
    public void realmSet$profilePicUrl(String value);
    public String realmGet$originPath();
    public void realmSet$originPath(String value);
    public String realmGet$resizePath();
    public void realmSet$resizePath(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public String realmGet$userIdT();
    public void realmSet$userIdT(String value);
    public int realmGet$roomId();
    public void realmSet$roomId(int value);
    public String realmGet$roomName();
    public void realmSet$roomName(String value);
    /**
     * birthday and active are Strings rather than a Date or boolean, so parsing or checking them
     * is left to callers.
     */
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$active();
    public void realmSet$active(String value);
    public int realmGet$wassupCount();
    public void realmSet$wassupCount(int value);
    public String realmGet$statusMessage();
    public void realmSet$statusMessage(String value);
    public String realmGet$facebookToken();
    public void realmSet$facebookToken(String value);
    public String realmGet$facebookId();
    public void realmSet$facebookId(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
}
