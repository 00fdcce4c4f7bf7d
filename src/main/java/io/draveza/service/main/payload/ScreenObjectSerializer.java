/*
 * Writes a ScreenObject as JSON for the object image upload, with every field in a fixed order
 * from screenKey to image.
 */
package io.draveza.service.main.payload;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class ScreenObjectSerializer extends JsonSerializer<ScreenObject> {

    @Override
    public void serialize(ScreenObject object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("screenKey");
        jw.value(object.screenKey);
        jw.name("name");
        jw.value(object.name);
        jw.name("className");
        jw.value(object.className);
        jw.name("x");
        jw.value(object.x);
        jw.name("y");
        jw.value(object.y);
        jw.name("width");
        jw.value(object.width);
        jw.name("height");
        jw.value(object.height);
        // The hint and image are null when setHint or saveScreenshot was never called on the
        // source object, and the writer then receives null for them.
        jw.name("hint");
        jw.value(object.hint);
        jw.name("image");
        jw.value(object.image);
        if (writeStartAndEnd) {
            jw.endObject();
        }
    }

    /**
     * Keeps no state between calls, so there is nothing to drop.
     */
    public void reset() {
    }
}
