/*
 * Writes a CrashModel's message, stack trace and time as three JSON fields. With writeStartAndEnd
 * false the caller supplies the braces; ActionFlowModelAdapter passes true when it nests a crash
 * under "crash".
 */
package io.draveza.service.main.model;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;

import java.io.IOException;

public class CrashModelAdapter extends JsonSerializer<CrashModel> {

    @Override
    public void serialize(CrashModel object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("message");
        jw.value(object.getErrorMessage());
        jw.name("stackTrace");
        jw.value(object.getStackTrace());
        jw.name("time");
        jw.value(object.getTime());
        if (writeStartAndEnd) {
            jw.endObject();
        }
    }

    /**
     * Keeps no state between calls, so there is nothing to drop.
     */
    public void reset() {
    }
}
