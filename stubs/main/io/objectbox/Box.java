// Stand-in for ObjectBox's Box: puts, gets and removes the objects of one entity class, and
// starts its queries. Objects read back are fresh ones, filled from the stored row.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    // a: get; null when there is no object of that id
    public T a(long id) {
        synchronized (store) {
            store.reloadIfChanged();
            Map<Integer, Object> row = store.table(info.b()).get(id);
            return row == null ? null : read(id, row);
        }
    }

    // a: put, through the entity's cursor; returns the object's id
    public long a(T entity) {
        synchronized (store) {
            store.reloadIfChanged();
            Transaction tx = new Transaction(store);
            long id = info.g().createCursor(tx, info.b(), store).a(entity);
            tx.commit();
            return id;
        }
    }

    // b: remove
    public void b(T entity) {
        synchronized (store) {
            store.reloadIfChanged();
            store.removeRow(info.b(), info.f().getId(entity));
            store.save();
        }
    }

    // e: query
    public QueryBuilder<T> e() {
        return new QueryBuilder<>(this, store);
    }

    /**
     * Used by QueryBuilder: the stored rows by id, each a map of property id to value.
     */
    public Map<Long, Map<Integer, Object>> rows() {
        synchronized (store) {
            store.reloadIfChanged();
            return new TreeMap<>(store.table(info.b()));
        }
    }

    // Makes a fresh object of the row: dates come back from milliseconds, flags from 1 and 0, and
    // an absent value is null. The store is set so that its to-many lists can read their targets.
    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = info.c().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.e()) {
                Object value = property.isId ? (Object) id : row.get(property.c);
                if (value != null && property.type == Date.class) {
                    value = new Date((Long) value);
                } else if (value != null && (property.type == Boolean.class || property.type == boolean.class)) {
                    value = (Long) value != 0;
                }
                Field field = info.c().getDeclaredField(property.name);
                field.setAccessible(true);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            Field boxStore = info.c().getDeclaredField("__boxStore");
            boxStore.setAccessible(true);
            boxStore.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + info.a(), e);
        }
    }
}
