// Stand-in for ObjectBox's Cursor: the generated cursors hand an object's values to the collect
// calls (flag 1 starts a row, 2 completes and writes it, 3 does both; a property id of 0 means
// no value), then write the object's to-many lists.
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.util.HashMap;
import java.util.List;

public abstract class Cursor<T> {
    // The cursor's handle; here the id of the entity whose rows it writes
    protected final long cursor;
    // The store written to
    protected final BoxStore boxStoreForEntities;
    private HashMap<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.boxStoreForEntities = boxStore;
    }

    // Returns the object's id
    public abstract long put(T entity);

    // The object's id
    public abstract long getId(T entity);

    // Writes the changes of one of the object's to-many lists, once the object has its id
    @SuppressWarnings("unchecked")
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> toMany, Class<TARGET> targetClass) {
        if (toMany instanceof ToMany) {
            ((ToMany<TARGET>) toMany).applyChangesToDb();
        }
    }

    protected long collect313311(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idBytes, byte[] valueBytes,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3, int idInt1, int valueInt1,
                                 int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat, float valueFloat, int idDouble, double valueDouble) {
        start(flags);
        collect(idStr1, valueStr1);
        collect(idStr2, valueStr2);
        collect(idStr3, valueStr3);
        collect(idBytes, valueBytes);
        collect(idLong1, valueLong1);
        collect(idLong2, valueLong2);
        collect(idLong3, valueLong3);
        collect(idInt1, valueInt1);
        collect(idInt2, valueInt2);
        collect(idInt3, valueInt3);
        collect(idFloat, valueFloat);
        collect(idDouble, valueDouble);
        return finish(cursor, keyIfComplete, flags);
    }

    protected long collect400000(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idStr4, String valueStr4) {
        start(flags);
        collect(idStr1, valueStr1);
        collect(idStr2, valueStr2);
        collect(idStr3, valueStr3);
        collect(idStr4, valueStr4);
        return finish(cursor, keyIfComplete, flags);
    }

    private void start(int flags) {
        if ((flags & 1) != 0) {
            row = new HashMap<>();
        } else if (row == null) {
            throw new IllegalStateException("No row started");
        }
    }

    private void collect(int propertyId, Object value) {
        if (propertyId != 0) {
            row.put(propertyId, value);
        }
    }

    // On flag 2 writes the row under the key (0 gives a new id) and returns its id.
    private long finish(long cursor, long key, int flags) {
        if ((flags & 2) == 0) {
            return 0;
        }
        long id = boxStoreForEntities.writeRow((int) cursor, key, row);
        row = null;
        return id;
    }
}
