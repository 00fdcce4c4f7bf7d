/*
 * Copies one FlowObjectModel's fields, hint and Base64 image included, when it is built, so
 * ScreenObjectSerializer writes those values even if the model changes later. The fields are
 * package-private so the serializer in this package reads them directly.
 */
package io.draveza.service.main.payload;

import io.draveza.service.main.model.FlowObjectModel;

/**
 * An object of a screen as it is uploaded, copied when its image is taken.
 */
public class ScreenObject {
    final String screenKey;
    final String name;
    final String className;
    final int x;
    final int y;
    final int width;
    final int height;
    final String hint;
    final String image;

    public ScreenObject(FlowObjectModel object) {
        this.screenKey = object.getScreenKey();
        this.name = object.getEventName();
        this.className = object.getClassName();
        this.x = object.getX();
        this.y = object.getY();
        this.width = object.getWidth();
        this.height = object.getHeight();
        this.hint = object.getHint();
        this.image = object.getScreenshot();
    }
}
