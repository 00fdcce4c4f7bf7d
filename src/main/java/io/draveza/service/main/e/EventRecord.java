/*
 * Holds one recorded event: a type code, a timestamp, optional text content, an index and a count,
 * plus x and y coordinates in the fullest constructor. Only the two constructors that take content
 * fill in a session time, and only for type 8193, using the DeviceInfo singleton's action time.
 * Type and time can be changed after construction, while the other fields keep their constructor
 * values.
 */
package io.draveza.service.main.e;

import io.draveza.service.main.DeviceInfo;

public class EventRecord {
    private int type;
    private long time;
    /**
     * Stays zero unless the type is 8193 and a constructor that takes content was used.
     */
    private long sessionTime;
    private String content;
    private int index;
    private int count;
    private int x;
    private int y;
    private int extraA;
    private int extraB;

    /**
     * Leaves content null and x, y and sessionTime at zero, even for type 8193.
     */
    public EventRecord(int type, long time, int index, int count) {
        this.type = type;
        this.index = index;
        this.count = count;
        this.time = time;
    }

    public EventRecord(int type, long time, String content, int index, int count) {
        this.type = type;
        this.time = time;
        this.content = content;
        this.index = index;
        this.count = count;

        // type 8193 also records the current action time
        if (type == 8193) {
            this.sessionTime = DeviceInfo.getInstance().getActionTime();
        }
    }

    public EventRecord(int type, long time, String content, int index, int count, int x, int y) {
        this.type = type;
        this.time = time;
        this.content = content;
        this.index = index;
        this.count = count;
        this.x = x;
        this.y = y;

        if (type == 8193) {
            this.sessionTime = DeviceInfo.getInstance().getActionTime();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public long getSessionTime() {
        return this.sessionTime;
    }

    public String getContent() {
        return this.content;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getExtraA() {
        return this.extraA;
    }

    public int getExtraB() {
        return this.extraB;
    }


}
