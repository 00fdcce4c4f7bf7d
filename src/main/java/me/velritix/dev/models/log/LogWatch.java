/*
 * Holds a user id, a type, a leaveAt Date, a room name, an owner and an IP address as private
 * fields.
 */
package me.velritix.dev.models.log;

import java.util.Date;

public class LogWatch {
	private String userId;
	private String type;
	private Date leaveAt;
	private String roomName;
	private String ownerId;
	private String ownerName;
	private String ipAddress;
}
