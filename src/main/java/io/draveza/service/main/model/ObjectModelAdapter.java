/*
 * Writes an ObjectModel as a "tag" field from its name and a "content" field from its value,
 * wrapped in braces only when writeStartAndEnd is true, as when ActionFlowModelAdapter nests it
 * under "content".
 */
package io.draveza.service.main.model;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class ObjectModelAdapter extends JsonSerializer<ObjectModel> {

    @Override
    public void serialize(ObjectModel object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("tag");
        jw.value(object.getName());
        jw.name("content");
        jw.value(object.getValue());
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
