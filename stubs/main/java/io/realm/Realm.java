package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database: one in-memory store per process. Objects are kept by class
 * and by the value of their @PrimaryKey field, so inserting an object with a stored key replaces
 * the stored one.
 */
public class Realm {

    private static final Realm defaultInstance = new Realm();

    private final Map<Class<?>, Map<Object, Object>> tables = new LinkedHashMap<Class<?>, Map<Object, Object>>();

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<E>(this, type);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> stored(Class<E> type) {
        Map<Object, Object> table = tables.get(type);
        return table == null ? new ArrayList<E>() : new ArrayList<E>((Collection<E>) table.values());
    }

    /**
     * Objects read from this store are already plain objects; the copy is a new list of them.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<E>();
        for (E object : objects) {
            // The stored objects themselves, so changing one changes the store; real Realm returns
            // detached copies.
            copy.add(object);
        }
        return copy;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * This works outside a transaction; real Realm throws IllegalStateException there.
     */
    public synchronized void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            Map<Object, Object> table = tables.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<Object, Object>();
                tables.put(object.getClass(), table);
            }
            table.put(primaryKey(object), object);
        }
    }

    public void close() {
    }

    private static Object primaryKey(Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }
}
