/*
 * Holds one like of a room by a user, and fixes both timestamps at construction time in
 * Date.toString form.
 */
package me.velritix.dev.models.timeline;

import java.util.Date;

public class RoomLikes {

    private int id;
    private int roomId;
    private int userinfoId;
    private String createdAt;
    private String updatedAt;

    /**
     * id stays 0 until setId is called. The two timestamps come from separate Date objects, and
     * since Date.toString shows whole seconds the strings match unless a second boundary falls
     * between them.
     */
    public RoomLikes(int roomId, int userinfoId) {
        this.roomId = roomId;
        this.userinfoId = userinfoId;
        this.createdAt = new Date().toString();
        this.updatedAt = new Date().toString();
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserinfoId() {
        return userinfoId;
    }

    public void setUserinfoId(int userinfoId) {
        this.userinfoId = userinfoId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
