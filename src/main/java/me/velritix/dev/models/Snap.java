/*
 * Carries a snap to the server as Gson JSON and between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the seven strings in the same order. A field added to
 * one must therefore be added to the other at the same position, or every later field is read into
 * the wrong slot.
 */
package me.velritix.dev.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A short video a user sent to their friends, with its caption and who sent it.
 */
public class Snap implements Parcelable {

    private String userIdT;
    private String title;
    private String nickName;
    private String msg;
    private String url;
    private String thumbnailUrl;
    private String profileUrl;

    public Snap() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A null that was written with writeString
     * comes back as null from readString, so absent fields survive the round trip.
     */
    protected Snap(Parcel in) {
        userIdT = in.readString();
        title = in.readString();
        nickName = in.readString();
        msg = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
        profileUrl = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild snaps from a Parcel, and
     * calls newArray for typed arrays.
     */
    public static final Creator<Snap> CREATOR = new Creator<Snap>() {
        @Override
        public Snap createFromParcel(Parcel in) {
            return new Snap(in);
        }

        @Override
        public Snap[] newArray(int size) {
            return new Snap[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIdT);
        dest.writeString(title);
        dest.writeString(nickName);
        dest.writeString(msg);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeString(profileUrl);
    }

    @Override
    public int describeContents() {
        // Zero because the snap writes only strings, no file descriptors.
        return 0;
    }

    /** The sender. */
    public String getUserIdT() {
        return userIdT;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getProfilePicUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
