package io.draveza.service.main.payload;

import io.draveza.service.main.model.ScreenFlowModel;

/**
 * The image of a screen as it is uploaded, copied when the image is taken.
 */
public class ScreenInfo {
    final String key;
    final String name;
    final int orientation;
    final int width;
    final int height;
    final String image;

    /**
     * Fields are read once here, so a later change to the screen or its image does not reach this
     * copy.
     */
    public ScreenInfo(ScreenFlowModel screen) {
        this.key = screen.getKey();
        this.name = screen.getFullName();
        this.orientation = screen.getOrientation();
        this.width = screen.getSize().getWidth();
        this.height = screen.getSize().getHeight();
        this.image = screen.getScreenshot();
    }
}
