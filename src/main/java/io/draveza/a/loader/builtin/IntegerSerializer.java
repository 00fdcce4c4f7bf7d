/*
 * Widens an Integer to long and writes it in decimal; the value must not be null, since longValue
 * is called on it.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class IntegerSerializer extends JsonSerializer<Integer> {
    @Override
    public void serialize(Integer object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object.longValue());
    }
}
