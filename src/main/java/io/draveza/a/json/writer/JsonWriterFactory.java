/*
 * Each call wraps the given writer in a fresh JsonWriter with no open scopes.
 */
package io.draveza.a.json.writer;

import java.io.Writer;

public class JsonWriterFactory {
    public JsonWriter createWriter(Writer out) {
        return new JsonWriter(out);
    }
}
