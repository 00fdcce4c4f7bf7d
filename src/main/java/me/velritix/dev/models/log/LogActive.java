/*
 * Holds a user's id and name, a message, a Date, an active value and an IP address as private
 * fields.
 */
package me.velritix.dev.models.log;

import java.util.Date;

public class LogActive {

	private String userId;
	private String userName;
	private String message;
	private Date resignDate;
	private String active;
	private String ipAddress;
}
