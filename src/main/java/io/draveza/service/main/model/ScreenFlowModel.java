package io.draveza.service.main.model;

import android.graphics.Bitmap;
import android.util.Size;

import io.draveza.service.main.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen of the session: an activity or a name the app gave, in one orientation, with the
 * objects found on it and an optional image of it.
 */
public class ScreenFlowModel {
    private String screenName;
    private String tag;
    private boolean simple;
    private int orientation;
    private long time;
    private boolean first;
    private boolean locked;
    private boolean marked;
    private String screenshot;
    /**
     * 0 by 0 until setSize, so an unmeasured screen is written with width and height 0.
     */
    private Size size = new Size(0, 0);
    /**
     * Linked, so objects keep the order they were put in; getElements returns this live map.
     */
    private Map<String, FlowObjectModel> elements = new LinkedHashMap<String, FlowObjectModel>();

    public ScreenFlowModel(String screenName, String tag, int orientation, boolean simple, long time,
                           boolean first) {
        this.screenName = screenName;
        this.tag = tag;
        this.orientation = orientation;
        this.simple = simple;
        this.time = time;
        this.first = first;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSimple() {
        return simple;
    }

    public long getTime() {
        return time;
    }

    /**
     * The name and tag, without the orientation.
     */
    public String getFullName() {
        // A null or empty tag gives the bare name; "Main" with tag "cart" gives "Main::cart".
        return tag == null || tag.length() == 0 ? screenName : screenName + "::" + tag;
    }

    /**
     * Unlike getFullName, the key holds the orientation, so one screen in two orientations has two
     * keys.
     */
    public String getKey() {
        return CommonUtils.buildScreenKey(screenName, tag, orientation);
    }

    public Map<String, FlowObjectModel> getElements() {
        return elements;
    }

    public int getOrientation() {
        return orientation;
    }

    public void saveScreenshot(Bitmap bitmap) {
        screenshot = FlowObjectModel.encode(bitmap);
    }

    public String getScreenshot() {
        return screenshot;
    }

    /**
     * True the first time, or always when forced; a screen is captured once unless forced.
     */
    public boolean tryMark(boolean force) {
        // Marks even when forced, so a later unforced call returns false.
        if (marked && !force) {
            return false;
        }
        marked = true;
        return true;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(int width, int height) {
        this.size = new Size(width, height);
    }
}
