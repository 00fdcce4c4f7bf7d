/*
 * Rekeys the map by the String.valueOf text of each key, in the map's iteration order, then hands
 * the result to serializeMap of b's objectSerializer.
 */
package io.draveza.a.loader.builtin;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;
import io.draveza.serializer.b;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapSerializer extends JsonSerializer<Map> {
    @Override
    public void serialize(Map object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        // keys are written as their text
        Map<String, Object> named = new LinkedHashMap<String, Object>();
        for (Object entry : object.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // A null key becomes "null". Keys 1 and "1" both become "1", so the later entry's
            // value replaces the earlier one but keeps the earlier one's position.
            named.put(String.valueOf(e.getKey()), e.getValue());
        }
        b.objectSerializer.serializeMap(named, jw);
    }
}
