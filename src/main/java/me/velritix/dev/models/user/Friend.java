/*
 * Plain data holder for one friend link between two users: sender and receiver emails and names, a
 * status string, and record fields such as order, ids, type and a draft flag.
 */
package me.velritix.dev.models.user;

public class Friend {

    private String order;
    private String friendId;
    private String relation;
    private boolean draft;
    private String type;
    private String userId;
    private String user_from_email;
    private String user_to_email;
    private String friend_status;
    private String user_from_name;
    private String user_to_name;
}
