/*
 * Writes a Boolean as the json literal true or false; the value must not be null, since
 * booleanValue is called on it.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class BooleanSerializer extends JsonSerializer<Boolean> {
    @Override
    public void serialize(Boolean object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object.booleanValue());
    }
}
