/*
 * Plain holder of four private fields, without constructors or accessors.
 */
package me.velritix.dev.models.timeline;

public class RoomAllowed {

    private String objectId;
    private String userId;
    private String friendId;
    private boolean draft;

}
