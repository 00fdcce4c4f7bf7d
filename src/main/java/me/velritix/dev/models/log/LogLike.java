/*
 * Holds a user, an owner, a room name and a type as private fields.
 */
package me.velritix.dev.models.log;

public class LogLike {
	private String userId;
	private String userName;
	private String ownerId;
	private String ownerName;
	private String roomName;
	private String type;
}
