/*
 * Widens a Float to double before writing, so 0.1f prints as 0.10000000149011612; NaN and
 * infinities become null.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class FloatSerializer extends JsonSerializer<Float> {
    @Override
    public void serialize(Float object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object.doubleValue());
    }
}
