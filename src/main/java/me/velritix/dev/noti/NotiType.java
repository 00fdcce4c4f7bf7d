/*
 * String constants, one per notification kind, so any code that checks a notification's kind
 * compares against the same literal values.
 */
package me.velritix.dev.noti;

public class NotiType {
    public static final String WASSUP = "wassup";

    public static final String WASSUP_REPLY = "wassupReply";

    public static final String STATUS_CHANGE = "statusChange";

    public static final String LIKED_VIDEO = "likedVideo";

    public static final String COMMENT_ADD = "commentAdd";

    public static final String FB_FRIEND_JOINED = "FBfriendJoined";

}
