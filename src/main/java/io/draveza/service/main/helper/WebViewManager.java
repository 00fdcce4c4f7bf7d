package io.draveza.service.main.helper;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen areas of the web views being tracked; touches inside them are left to the web view.
 */
public class WebViewManager {

    private static WebViewManager instance;

    private final List<RectF> areas = new ArrayList<RectF>();

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public synchronized boolean checkInPosition(float x, float y) {
        for (RectF area : areas) {
            // RectF.contains includes the left and top edges but not right and bottom; an empty
            // rect contains nothing.
            if (area.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
