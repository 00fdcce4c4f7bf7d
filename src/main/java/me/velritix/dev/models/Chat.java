/*
 * Plain data holder for one room message with getters and setters for its common fields;
 * voicePath, userId and profilePicUrl are filled by the seven-argument constructor.
 */
package me.velritix.dev.models;

/**
 * A chat message of a live room: text, a voice message or an event such as someone joining.
 */
public class Chat {

    private String message;
    private String author;
    private long timestamp;
    private String messageType;
    private String voicePath;
    private String userId;
    private String profilePicUrl;

    /**
     * Leaves every reference field null and timestamp 0.
     */
    public Chat() {
    }

    public Chat(String message, String author, long timestamp, String messageType) {
        this.message = message;
        this.author = author;
        this.timestamp = timestamp;
        this.messageType = messageType;
    }

    public Chat(String message, String author, long timestamp, String messageType, String voicePath,
                String userId, String profilePicUrl) {
        // The four common fields go through the shorter constructor first, then the voice path and
        // sender extras are added.
        this(message, author, timestamp, messageType);
        this.voicePath = voicePath;
        this.userId = userId;
        this.profilePicUrl = profilePicUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVoicePath() {
        return voicePath;
    }
}
