/*
 * Writes a Double as a json number; JsonWriter.value(double) turns NaN and both infinities into
 * null.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class DoubleSerializer extends JsonSerializer<Double> {
    @Override
    public void serialize(Double object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        jw.value(object.doubleValue());
    }
}
