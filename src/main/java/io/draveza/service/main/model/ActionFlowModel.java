package io.draveza.service.main.model;

import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.util.CommonUtils;

/**
 * One action of the session flow, keyed by its session time: a screen, a touch, a key, a content,
 * an error or a crash.
 */
public class ActionFlowModel {
    private int type;
    private long time;
    private int x;
    private int y;
    private int endX;
    private int endY;
    private int direction;
    private String objectName;
    /**
     * -1 until an object is matched; the adapter writes it only together with the object name.
     */
    private int index = -1;
    private boolean secret;
    private ScreenFlowModel screen;
    private ObjectModel content;
    private ValueModel value;
    private CrashModel crash;

    public ActionFlowModel(int type, long time) {
        this.type = type;
        this.time = time;
    }

    public ActionFlowModel(int type, long time, ScreenFlowModel screen) {
        this(type, time);
        this.screen = screen;
    }

    public ActionFlowModel(int type, long time, ObjectModel content) {
        this(type, time);
        this.content = content;
    }

    public ActionFlowModel(int type, long time, ValueModel value) {
        this(type, time);
        this.value = value;
    }

    /**
     * The time is the crash's own, taken when the CrashModel was built, not when this action is.
     */
    public ActionFlowModel(int type, CrashModel crash) {
        this(type, crash.getTime());
        this.crash = crash;
    }

    /**
     * A touch at the record's start point.
     */
    public ActionFlowModel(EventRecord record) {
        this(record.getType(), record.getTime());
        this.x = record.getIndex();
        this.y = record.getCount();
    }

    /**
     * The point is the caller's, not read from the record.
     */
    public ActionFlowModel(EventRecord record, String objectName, int x, int y) {
        this(record, x, y);
        this.objectName = objectName;
    }

    public ActionFlowModel(EventRecord record, int x, int y) {
        this(record.getType(), record.getTime());
        this.x = x;
        this.y = y;
    }

    /**
     * A touch inside a secret view: only its time and type are kept.
     */
    public ActionFlowModel(EventRecord record, boolean secret) {
        // The point and objectName stay unset, so the adapter writes only type, time and the
        // secret flag.
        this(record.getType(), record.getTime());
        this.secret = secret;
    }

    /**
     * Starts from the record's point, then labels it with the object's name and index.
     */
    public ActionFlowModel(FlowObjectModel object, EventRecord record) {
        this(record);
        this.objectName = object.getEventName();
        this.index = object.getIndex();
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True once the action names the object it touched.
     */
    public boolean hasLabel() {
        // A label also makes the adapter write x and y even when both are 0.
        return objectName != null;
    }

    /**
     * Overwrites any earlier label and index.
     */
    public void updateFromObject(EventRecord record, FlowObjectModel object) {
        this.objectName = object.getEventName();
        this.index = object.getIndex();
    }

    /**
     * Takes the end point of a released touch and its swipe direction; the down record itself
     * carries no end point.
     */
    public void updateFromGesture(EventRecord record) {
        // Any other type takes the record's point as the end; an end of 0,0 makes the adapter drop
        // end and direction.
        if (record.getType() != 8193) {
            this.endX = record.getX();
            this.endY = record.getY();
            this.direction = CommonUtils.getSwipeDirection(record);
        }
    }

    public void setDetail(ScreenFlowModel screen) {
        this.screen = screen;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getDirection() {
        return direction;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSecret() {
        return secret;
    }

    public ScreenFlowModel getScreen() {
        return screen;
    }

    public ObjectModel getContent() {
        return content;
    }

    public ValueModel getValue() {
        return value;
    }

    public CrashModel getCrash() {
        return crash;
    }
}
