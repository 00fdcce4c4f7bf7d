/*
 * Shape of a push payload as Gson reads it: fields are matched by their snake_case names to the
 * JSON keys, and camel-case accessors expose them. Keys missing from the JSON leave the Java
 * defaults, null for strings and 0 for the room id. convertNotification copies part of a push into
 * a Notification for the notification list.
 */
package me.velritix.dev.models;

public class PushModel {

    private String push_title;
    private String alert;
    /**
     * Kept as text here, apart from the integer badge the listener service reads from its own
     * "badge" data key.
     */
    private String badge;
    private String sound;
    private String title;
    private String push_date;
    private String push_type;
    private String push_msg;//push notification content
    private String sender_id;//push sender ID
    private String sender_name;//push sender name
    private String sender_status;
    private String receiver_id;//push receiver ID
    private String content;//wassup reply function
    private String img_path;//wassup reply function
    private String video_path;
    /**
     * Used as the room to fetch for comment and like pushes; 0 when the payload omits it.
     */
    private int room_id;

    /**
     * Title comes from push_title rather than title, the sender becomes the friend id and the
     * receiver the user id. Alert, badge, sound, title, date, sender name and status, video path
     * and room id are not carried over.
     */
    public static Notification convertNotification(PushModel push) {
        Notification notification = new Notification();
        notification.setType(push.getPushType());
        notification.setMessage(push.getPushMessage());
        notification.setTitle(push.getPushTitle());
        notification.setWassupPicUrl(push.getImgPath());
        notification.setContent(push.getContent());
        notification.setFriendId(push.getSenderId());
        notification.setUserId(push.getReceiverId());
        return notification;
    }

    public String getSenderStatus() {
        return sender_status;
    }

    public void setSenderStatus(String senderStatus) {
        sender_status = senderStatus;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushTitle() {
        return push_title;
    }

    public void setPushTitle(String push_title) {
        this.push_title = push_title;
    }

    public String getPushDate() {
        return push_date;
    }

    public void setPushDate(String pushDate) {
        push_date = pushDate;
    }

    public String getPushType() {
        return push_type;
    }

    public void setPushType(String pushType) {
        push_type = pushType;
    }

    public String getPushMessage() {
        return push_msg;
    }

    public void setPushMessage(String pushMessage) {
        push_msg = pushMessage;
    }

    public String getSenderId() {
        return sender_id;
    }

    public void setSenderId(String senderId) {
        sender_id = senderId;
    }

    public String getSenderName() {
        return sender_name;
    }

    public void setSenderName(String senderName) {
        sender_name = senderName;
    }

    public String getReceiverId() {
        return receiver_id;
    }

    public void setReceiverId(String receiverId) {
        receiver_id = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return img_path;
    }

    public void setImgPath(String imgPath) {
        img_path = imgPath;
    }

    public String getVideoPath() {
        return video_path;
    }

    public void setVideoPath(String videoPath) {
        video_path = videoPath;
    }

    public int getRoomId() {
        return room_id;
    }

    public void setRoomId(int room_id) {
        this.room_id = room_id;
    }
}
