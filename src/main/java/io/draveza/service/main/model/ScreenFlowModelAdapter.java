/*
 * Writes a ScreenFlowModel's identity and layout as JSON: its key, name, tag, simple flag, time,
 * orientation and size. Its screenshot and element map are not written here; ScreenInfo and
 * ScreenObject carry them.
 */
package io.draveza.service.main.model;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class ScreenFlowModelAdapter extends JsonSerializer<ScreenFlowModel> {

    @Override
    public void serialize(ScreenFlowModel object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("key");
        jw.value(object.getKey());
        jw.name("name");
        jw.value(object.getScreenName());
        jw.name("tag");
        jw.value(object.getTag());
        jw.name("simple");
        jw.value(object.isSimple());
        jw.name("time");
        jw.value(object.getTime());
        jw.name("orientation");
        jw.value(object.getOrientation());
        // A screen whose setSize was never called writes a width and height of 0, from the default
        // Size(0, 0).
        jw.name("width");
        jw.value(object.getSize().getWidth());
        jw.name("height");
        jw.value(object.getSize().getHeight());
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
