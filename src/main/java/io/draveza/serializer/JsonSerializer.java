/*
 * Base for per-type serializers: a subclass writes one object, and the shared methods build a
 * whole string or wrap many objects in a JSON array or object, handing each non-null element to
 * that single-object method.
 */
package io.draveza.serializer;

import io.draveza.a.json.writer.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
 * Base class for serializers. Handles serializing single objects, lists and maps.
 */
public abstract class JsonSerializer<T> {

    public String serialize(T object) throws IOException {
        StringWriter writer = new StringWriter();
        JsonWriter jw = JsonMapper.jsonFactory.createWriter(writer);
        // The writer is closed before toString, so the text is read only after writing has
        // finished.
        serialize(object, jw, true);
        jw.close();
        return writer.toString();
    }

    public abstract void serialize(T object, JsonWriter jw, boolean writeStartAndEnd) throws IOException;

    public void serializeList(List<T> objects, JsonWriter jw) throws IOException {
        jw.beginArray();
        for (T element : objects) {
            // A null element becomes JSON null in its place, so the array keeps the list's length
            // and order.
            if (element != null) {
                serialize(element, jw, true);
            } else {
                jw.nullValue();
            }
        }
        jw.endArray();
    }

    public void serializeMap(Map<String, T> objects, JsonWriter jw) throws IOException {
        jw.beginObject();
        for (Map.Entry<String, T> entry : objects.entrySet()) {
            jw.name(entry.getKey());
            if (entry.getValue() == null) {
                jw.nullValue();
            } else {
                serialize(entry.getValue(), jw, true);
            }
        }
        jw.endObject();
    }

}
