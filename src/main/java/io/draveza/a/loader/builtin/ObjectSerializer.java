package io.draveza.a.loader.builtin;

import io.draveza.a.adapter.TypeAdapter;
import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonMapper;
import io.draveza.serializer.JsonSerializer;
import io.draveza.serializer.b;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes a value of any type by its runtime class: a registered type adapter first, then lists
 * and maps, then the class's own serializer.
 */
public class ObjectSerializer extends JsonSerializer<Object> {
    @Override
    @SuppressWarnings("unchecked")
    public void serialize(Object object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        // Null is handled here, so the adapter, list and map paths below get non-null values.
        if (object == null) {
            jw.nullValue();
            return;
        }
        TypeAdapter adapter = null;
        // a GregorianCalendar goes through the Calendar adapter
        for (Class type = object.getClass(); type != null && adapter == null; type = type.getSuperclass()) {
            adapter = JsonMapper.getTypeAdapter(type);
        }
        // Adapters come first, so a List or Map subclass with an adapter is written by the
        // adapter. Only superclasses are searched, never interfaces.
        if (adapter != null) {
            adapter.serialize(object, jw);
        } else if (object instanceof List) {
            b.listSerializer.serialize((List) object, jw, writeStartAndEnd);
        } else if (object instanceof Map) {
            b.mapSerializer.serialize((Map) object, jw, writeStartAndEnd);
        } else if (object.getClass() == Object.class) {
            jw.beginObject();
            jw.endObject();
        } else {
            JsonSerializer serializer = JsonMapper.getSerializer(object.getClass());
            serializer.serialize(object, jw, writeStartAndEnd);
        }
    }
}
