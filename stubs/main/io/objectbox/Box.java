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

    // Null when there is no object of that id
    public T get(long id) {
        synchronized (store) {
            store.reloadIfChanged();
            Map<Integer, Object> row = store.table(info.getEntityId()).get(id);
            return row == null ? null : read(id, row);
        }
    }

    // Through the entity's cursor; returns the object's id
    public long put(T entity) {
        synchronized (store) {
            store.reloadIfChanged();
            Transaction tx = new Transaction(store);
            long id = info.getCursorFactory().createCursor(tx, info.getEntityId(), store).put(entity);
            tx.commit();
            return id;
        }
    }

    public void remove(T entity) {
        synchronized (store) {
            store.reloadIfChanged();
            store.removeRow(info.getEntityId(), info.getIdGetter().getId(entity));
            store.save();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, store);
    }

    /**
     * Used by QueryBuilder: the stored rows by id, each a map of property id to value.
     */
    public Map<Long, Map<Integer, Object>> rows() {
        synchronized (store) {
            store.reloadIfChanged();
            return new TreeMap<>(store.table(info.getEntityId()));
        }
    }

    // Makes a fresh object of the row: dates come back from milliseconds, flags from 1 and 0, and
    // an absent value is null. The store is set so that its to-many lists can read their targets.
    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = property.isId ? (Object) id : row.get(property.id);
                if (value != null && property.type == Date.class) {
                    value = new Date((Long) value);
                } else if (value != null && (property.type == Boolean.class || property.type == boolean.class)) {
                    value = (Long) value != 0;
                }
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            Field boxStore = info.getEntityClass().getDeclaredField("__boxStore");
            boxStore.setAccessible(true);
            boxStore.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + info.getEntityName(), e);
        }
    }
}
