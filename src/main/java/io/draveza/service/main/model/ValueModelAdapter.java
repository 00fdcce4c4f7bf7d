/*
 * Writes a ValueModel as "name" and "value" JSON fields, adding the braces only when
 * writeStartAndEnd is true; ActionFlowModelAdapter passes true to nest it under "value".
 */
package io.draveza.service.main.model;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class ValueModelAdapter extends JsonSerializer<ValueModel> {

    @Override
    public void serialize(ValueModel object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("name");
        jw.value(object.getName());
        jw.name("value");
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
