/*
 * A user id, status text and deleted flag, private and without accessors.
 */
package me.velritix.dev.models;

public class Status {

    private String userId;
    private String content;
    private boolean isDeleted;


}
