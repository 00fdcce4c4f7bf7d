/*
 * Holds a user, a receiver, a title, a message, a type and a wassupFrom value as private fields.
 */
package me.velritix.dev.models.log;

public class LogPush {
	private String userId;
	private String userName;
	private String title;
	private String message;
	private String type;
	private String receiverId;
	private String receiverName;
	private String wassupFrom;
}
