/*
 * Groups the action names the app uses when it talks to the server, one public static String per
 * action, by feature: crash reports, friends, push, Facebook login, active mode, live streams,
 * timeline and its likes and comments, token checks, notifications, version check and sign-in. The
 * fields are not final, so code can reassign any of them at runtime. Most constant names differ
 * from their string values, and only the value is what the server sees. When matching a server
 * action or adding one, compare by value and not by field name.
 */
package me.velritix.dev.net;

public class ActionType {

    /* crash report*/
    public static String CRASH_REPORT = "crashReports";

    /* FRIEND */
    public static String FRIEND_LIST = "friendList";
    public static String FRIEND_ADD = "friendAdd";
    /**
     * The name says request, but the value sent is "friendSend".
     */
    public static String FRIEND_REQUEST = "friendSend";
    public static String FRIEND_APPROVAL = "friendApproval";
    public static String FRIEND_DELETE = "friendDelete";
    public static String FRIEND_SEARCH = "friendSearch";

    /* push */
    public static String PUSH = "push";
    public static String REGISTER_PUSH = "registerPush";

    /* facebook login */
    public static String FB_LOGIN = "facebookLoginServer";
    /**
     * The value "facebookRequestAll" names a request to all friends, not the single request the
     * field name suggests.
     */
    public static String FB_FRIEND_SEND_REQ = "facebookRequestAll";

    /* active Mode */
    public static String ACTIVE_MODE = "activeMode";
    /**
     * WASSUP and WASSUP_REPLY are separate actions, so a reply must use the second value and not
     * reuse the first.
     */
    public static String  WASSUP = "wassup";
    public static String  WASSUP_REPLY = "wassupReply";
    public static String  STATUS_CHANGE = "statusChange";

    /* stream */
    public static String STREAM_START = "roomStart";
    /**
     * The stream actions use a "room" prefix on the wire: start is "roomStart" and watching is
     * "roomPlay".
     */
    public static String STREAM_WATCH = "roomPlay";
    public static String STREAM_END = "roomEnd";
    public static String STREAM_EXIT = "roomExit";

    /* Timeline */
    public static String TIMELINE_LIST = "timelineList";
    public static String TIMELINE_SAVE = "timelineSave";
    public static String TIMELINE_DELETE = "timelineDelete";
    public static String TIMELINE_PLAY = "timelinePlay";
    public static String TIMELINE_EXIT = "timelineExit";

    /* I Like */
    public static String TIMELINE_DETAIL = "timelineDetail";
    public static String TIMELINE_LIKE = "timelineLike";
    public static String TIMELINE_UNLIKE = "timelineUnlike";
    /**
     * The value is "timelineLikedList", with "Liked" and not "Like".
     */
    public static String TIMELINE_LIKELIST = "timelineLikedList";
    public static String TIMELINE_COMMENT_LIST = "timelineCommentsList";
    public static String TIMELINE_COMMENT_DELETE = "timelineCommentDelete";
    /**
     * Registering a comment is sent as "timelineCommentAdd".
     */
    public static String TIMELINE_COMMENT_REGISTER = "timelineCommentAdd";


    /* verification */
    public static String FB_VALIDATION_CHECK = "facebookValidationCheck";
    public static String FB_TOKEN_CHECK  = "facebookTokenCheck";

    /* Notification List */
    public static String NOTIFICATION_LIST = "notificationList";

    /* ver Check */
    public static String VER_CHECK = "versionCheck";


    /**
     * Sign-up, sign-in and sign-out values match their field names in camel case.
     */
    public static String SIGN_UP= "signUp";
    public static String SIGN_IN= "signIn";
    public static String SIGN_OUT= "signOut";







}
