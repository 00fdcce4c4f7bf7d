/*
 * Holds what was measured of one object on a screen: its screen key, event name, class, size and
 * place, plus an optional hint, index and Base64 PNG image. ScreenObject copies these fields for
 * upload, while ActionFlowModel takes the event name and index to label a touch.
 */
package io.draveza.service.main.model;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * A touchable object of a screen: its key, class and place, with an optional image of it.
 */
public class FlowObjectModel {
    private String screenKey;
    private String eventName;
    private String className;
    private int width;
    private int height;
    private int y;
    private int x;
    private String hint;
    /**
     * Stays -1 until setIndex is called; ActionFlowModel copies it as it is, so a touch labelled
     * before that carries -1.
     */
    private int index = -1;
    private String screenshot;
    /**
     * Only a flag for callers; saveScreenshot does not set it, so setScreenshotTaken is called on
     * its own.
     */
    private boolean screenshotTaken;

    /**
     * Takes y before x; callers must pass them in this order.
     */
    public FlowObjectModel(String screenKey, String name, String className, int width, int height,
                           int y, int x) {
        this.screenKey = screenKey;
        this.eventName = name;
        this.className = className;
        this.width = width;
        this.height = height;
        this.y = y;
        this.x = x;
    }

    /**
     * Keeps a PNG copy, so the caller may recycle the bitmap.
     */
    public void saveScreenshot(Bitmap bitmap) {
        screenshot = encode(bitmap);
    }

    /**
     * Shared with ScreenFlowModel; a null bitmap gives null, so the image field stays empty.
     * NO_WRAP keeps the Base64 text on one line, as a JSON string value.
     */
    static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public boolean isScreenshotTaken() {
        return screenshotTaken;
    }

    public void setScreenshotTaken(boolean screenshotTaken) {
        this.screenshotTaken = screenshotTaken;
    }

    public String getEventName() {
        return eventName;
    }

    public String getScreenKey() {
        return screenKey;
    }

    public String getClassName() {
        return className;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
