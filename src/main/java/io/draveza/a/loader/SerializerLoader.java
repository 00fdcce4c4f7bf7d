package io.draveza.a.loader;

import io.draveza.a.util.TypeMap;
import io.draveza.serializer.JsonSerializer;

/**
 * Fills JsonMapper's serializer cache; JsonMapper creates the implementation by its class name.
 */
public interface SerializerLoader {
    /**
     * A second serializer for the same class replaces the first.
     */
    void registerSerializers(TypeMap<Class, JsonSerializer> serializers);
}
