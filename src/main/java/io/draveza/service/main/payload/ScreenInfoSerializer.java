/*
 * Writes a ScreenInfo as JSON for the screen image upload: key, full name, orientation, size and
 * the Base64 image. It reads the package-private fields directly, so it writes the values copied
 * when the ScreenInfo was built.
 */
package io.draveza.service.main.payload;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class ScreenInfoSerializer extends JsonSerializer<ScreenInfo> {

    @Override
    public void serialize(ScreenInfo object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("key");
        jw.value(object.key);
        jw.name("name");
        jw.value(object.name);
        jw.name("orientation");
        jw.value(object.orientation);
        jw.name("width");
        jw.value(object.width);
        jw.name("height");
        jw.value(object.height);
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
