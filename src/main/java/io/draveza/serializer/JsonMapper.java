/*
 * Turns objects into JSON text by finding a JsonSerializer for the object's runtime class, which
 * then writes through a writer from the shared factory. Class initialization fills a static cache
 * from the loader class b, registers the Date and Calendar adapters and creates the factory. A
 * cache miss later falls back to a companion class named after the target class, created once and
 * cached. Both public entry points reach findSerializer.
 */
package io.draveza.serializer;

import io.draveza.a.adapter.CalendarAdapter;
import io.draveza.a.adapter.DateAdapter;
import io.draveza.a.adapter.TypeAdapter;
import io.draveza.a.json.writer.JsonWriterFactory;
import io.draveza.a.loader.SerializerLoader;
import io.draveza.a.util.TypeMap;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts objects to json using serializers held in a static cache.
 */
public class JsonMapper {

    /**
     * Keyed by class, filled first by the loader and then lazily by findSerializer with each
     * fallback mapper it manages to create.
     */
    private static final TypeMap<Class, JsonSerializer> serializerCache = new TypeMap<Class, JsonSerializer>();
    private static final Map<Object, JsonSerializer> mapperCache = new ConcurrentHashMap<Object, JsonSerializer>();
    private static SerializerLoader registry;
    private static final TypeMap<Class, TypeAdapter> typeAdapters;

    public static final JsonWriterFactory jsonFactory;

    static {
        try {
            Class clazz = Class.forName("io.draveza.serializer.b");
            registry = (SerializerLoader) clazz.newInstance();
            // Any failure loading, casting or running the loader becomes the RuntimeException
            // below, so JsonMapper fails to initialize and none of its methods can be used.
            registry.registerSerializers(serializerCache);
        } catch (Exception e) {
            throw new RuntimeException("JsonMapperLoaderImpl class not found."
                    + " Have you included the steps needed for LoganSquare to process your annotations?");
        }

        // Must be assigned before the two registerTypeAdapter calls below, which put into this
        // map.
        typeAdapters = new TypeMap<Class, TypeAdapter>();
        registerTypeAdapter(Date.class, new DateAdapter());
        registerTypeAdapter(Calendar.class, new CalendarAdapter());

        jsonFactory = new JsonWriterFactory();
    }

    @SuppressWarnings("unchecked")
    public static <E> JsonSerializer<E> getSerializer(Class<E> clazz) throws ExceptionHandler {
        JsonSerializer<E> jsonObjectMapper = findSerializer(clazz);
        if (jsonObjectMapper != null) {
            return jsonObjectMapper;
        }
        throw new ExceptionHandler(clazz);
    }

    @SuppressWarnings("unchecked")
    public static <E> String serialize(E object) throws IOException {
        // The lookup key is getClass(), so a subclass instance uses the serializer found for the
        // subclass, not for the declared type.
        return getSerializer((Class<E>) object.getClass()).serialize(object);
    }

    /**
     * Registers a custom TypeAdapter for a particular type class.
     *
     * @param type The class of the type we wish to register
     * @param typeAdapter The TypeAdapter responsible for handling the adapter class as json.
     */
    public static <E> void registerTypeAdapter(Class<E> type, TypeAdapter<E> typeAdapter) {
        typeAdapters.put(type, typeAdapter);
    }

    /**
     * The adapter registered for exactly this class, or null.
     */
    public static TypeAdapter getTypeAdapter(Class type) {
        return typeAdapters.get(type);
    }

    private static <E> JsonSerializer<E> findSerializer(Class<E> clazz) {
        @SuppressWarnings("unchecked")
        JsonSerializer<E> jsonObjectMapper = (JsonSerializer<E>) serializerCache.get(clazz);
        if (jsonObjectMapper == null) {
            try {
                // For com.example.Foo the name tried is com.example.Foo$$JsonObjectMapper; a
                // nested class gives a form such as Outer$Inner$$JsonObjectMapper.
                Class<?> mapperClass = Class.forName(clazz.getName() + "$$JsonObjectMapper");
                jsonObjectMapper = (JsonSerializer<E>) mapperClass.newInstance();
                serializerCache.put(clazz, jsonObjectMapper);
            } catch (Exception e) {
                // No generated mapper available; getSerializer reports the failure.
            }
        }
        return jsonObjectMapper;
    }

}
