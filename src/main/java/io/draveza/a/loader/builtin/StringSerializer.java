/*
 * Writes a String as a quoted, escaped json string; JsonWriter writes a null reference as the null
 * literal.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class StringSerializer extends JsonSerializer<String> {
    @Override
    public void serialize(String object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object);
    }
}
