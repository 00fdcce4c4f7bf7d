/*
 * Fills the serializer cache handed over by JsonMapper's class initialization: fixed serializers
 * for strings, boxed numbers, booleans, plain objects, lists and maps, then one serializer per
 * model or payload class. The built-in instances exist as soon as the class loads, while the model
 * instances are created inside registerSerializers and kept in public static fields, so those
 * fields hold null until it has run. One instance can sit under several keys, as the list and map
 * serializers do.
 */
package io.draveza.serializer;

import io.draveza.a.loader.SerializerLoader;
import io.draveza.a.loader.builtin.BooleanSerializer;
import io.draveza.a.loader.builtin.DoubleSerializer;
import io.draveza.a.loader.builtin.FloatSerializer;
import io.draveza.a.loader.builtin.IntegerSerializer;
import io.draveza.a.loader.builtin.ListSerializer;
import io.draveza.a.loader.builtin.LongSerializer;
import io.draveza.a.loader.builtin.MapSerializer;
import io.draveza.a.loader.builtin.ObjectSerializer;
import io.draveza.a.loader.builtin.StringSerializer;
import io.draveza.a.util.TypeMap;
import io.draveza.service.main.model.ScreenFlowModel;
import io.draveza.service.main.model.ScreenFlowModelAdapter;
import io.draveza.service.main.model.ValueModel;
import io.draveza.service.main.model.ValueModelAdapter;
import io.draveza.service.main.model.CrashModel;
import io.draveza.service.main.model.CrashModelAdapter;
import io.draveza.service.main.model.ActionFlowModel;
import io.draveza.service.main.model.ActionFlowModelAdapter;
import io.draveza.service.main.model.ObjectModel;
import io.draveza.service.main.model.ObjectModelAdapter;
import io.draveza.service.main.payload.ScreenObject;
import io.draveza.service.main.payload.ScreenObjectSerializer;
import io.draveza.service.main.payload.ScreenInfo;
import io.draveza.service.main.payload.ScreenInfoSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the built-in and model serializers. JsonMapper loads this class by its name.
 */
public final class b implements SerializerLoader {

    /**
     * Created once per class load and shared by every cache entry that points at it.
     */
    public static final StringSerializer stringSerializer = new StringSerializer();
    public static final IntegerSerializer integerSerializer = new IntegerSerializer();
    public static final LongSerializer longSerializer = new LongSerializer();
    public static final FloatSerializer floatSerializer = new FloatSerializer();
    public static final DoubleSerializer doubleSerializer = new DoubleSerializer();
    public static final BooleanSerializer booleanSerializer = new BooleanSerializer();
    public static final ObjectSerializer objectSerializer = new ObjectSerializer();
    public static final ListSerializer listSerializer = new ListSerializer();
    public static final MapSerializer mapSerializer = new MapSerializer();

    /**
     * Non-final because registerSerializers assigns them; each call creates new instances and puts
     * those under the same classes again.
     */
    public static ValueModelAdapter valueModelSerializer;
    public static ScreenObjectSerializer screenObjectSerializer;
    public static CrashModelAdapter crashModelSerializer;
    public static ActionFlowModelAdapter actionFlowModelSerializer;
    public static ScreenInfoSerializer screenInfoSerializer;
    public static ObjectModelAdapter objectModelSerializer;
    public static ScreenFlowModelAdapter screenFlowModelSerializer;

    @Override
    public void registerSerializers(TypeMap<Class, JsonSerializer> serializers) {
        serializers.put(String.class, stringSerializer);
        serializers.put(Integer.class, integerSerializer);
        serializers.put(Long.class, longSerializer);
        serializers.put(Float.class, floatSerializer);
        serializers.put(Double.class, doubleSerializer);
        serializers.put(Boolean.class, booleanSerializer);
        serializers.put(Object.class, objectSerializer);
        serializers.put(List.class, listSerializer);
        // JsonMapper.serialize looks up object.getClass(), which for an ArrayList is
        // ArrayList.class rather than List.class, so the common concrete class is registered next
        // to its interface with the same instance; the HashMap line below does the same for Map.
        serializers.put(ArrayList.class, listSerializer);
        serializers.put(Map.class, mapSerializer);
        serializers.put(HashMap.class, mapSerializer);
        // Each serializer is stored in its static field before it goes into the map, so the field
        // and the cache entry are one object and the reset calls below act on what the cache
        // holds.
        valueModelSerializer = new ValueModelAdapter();
        serializers.put(ValueModel.class, valueModelSerializer);
        screenObjectSerializer = new ScreenObjectSerializer();
        serializers.put(ScreenObject.class, screenObjectSerializer);
        crashModelSerializer = new CrashModelAdapter();
        serializers.put(CrashModel.class, crashModelSerializer);
        actionFlowModelSerializer = new ActionFlowModelAdapter();
        serializers.put(ActionFlowModel.class, actionFlowModelSerializer);
        screenInfoSerializer = new ScreenInfoSerializer();
        serializers.put(ScreenInfo.class, screenInfoSerializer);
        objectModelSerializer = new ObjectModelAdapter();
        serializers.put(ObjectModel.class, objectModelSerializer);
        screenFlowModelSerializer = new ScreenFlowModelAdapter();
        serializers.put(ScreenFlowModel.class, screenFlowModelSerializer);
        // The resets run only after every model serializer has been created and registered;
        // actionFlowModelSerializer uses clear() instead of reset().
        valueModelSerializer.reset();
        screenObjectSerializer.reset();
        crashModelSerializer.reset();
        actionFlowModelSerializer.clear();
        screenInfoSerializer.reset();
        objectModelSerializer.reset();
        screenFlowModelSerializer.reset();
    }
}
