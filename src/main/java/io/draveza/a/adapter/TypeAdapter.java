package io.draveza.a.adapter;

import io.draveza.a.json.writer.JsonWriter;

import java.io.IOException;

/**
 * Writes a value type, such as a date, as a single json value.
 */
public abstract class TypeAdapter<E> {
    /**
     * Must write exactly one json value, or the writer's comma tracking goes wrong.
     */
    public abstract void serialize(E object, JsonWriter jw) throws IOException;
}
