/*
 * Writes a List by handing it, with the json writer alone, to serializeList of the
 * objectSerializer held in b.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;
import io.draveza.serializer.b;

import java.io.IOException;
import java.util.List;

public class ListSerializer extends JsonSerializer<List> {
    @Override
    @SuppressWarnings("unchecked")
    public void serialize(List object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        b.objectSerializer.serializeList(object, jw);
    }
}
