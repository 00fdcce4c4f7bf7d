/*
 * A Gson-mapped notice made of string fields and accessors; getListType supplies the generic type
 * Gson needs to parse a JSON array of notices.
 */
package me.velritix.dev.models;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A notice the app received: its type, text, and who it is from and for.
 */
public class Notification {

    private String type;
    private String message;
    private String title;
    private String wassupPicUrl;
    private String content;
    private String friendId;
    private String userId;

    /**
     * The anonymous TypeToken subclass keeps List<Notification> available at runtime, which
     * List.class cannot do because generics are erased; pass the result to Gson.fromJson.
     */
    public static Type getListType() {
        return new TypeToken<List<Notification>>() {
        }.getType();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWassupPicUrl() {
        return wassupPicUrl;
    }

    public void setWassupPicUrl(String wassupPicUrl) {
        this.wassupPicUrl = wassupPicUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
