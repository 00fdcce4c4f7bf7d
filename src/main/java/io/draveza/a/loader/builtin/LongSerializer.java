/*
 * Writes a Long as a decimal json number, so values beyond 2^53 stay exact in the text.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class LongSerializer extends JsonSerializer<Long> {
    @Override
    public void serialize(Long object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object.longValue());
    }
}
