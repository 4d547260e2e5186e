// Stand-in for ObjectBox's EntityInfo: what the store needs to know of one entity class.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    // The entity's name
    String getEntityName();

    // The entity's id in the model
    int getEntityId();

    // The entity's class
    Class<T> getEntityClass();

    // The entity's name in the model
    String getDbName();

    // The entity's properties
    Property<T>[] getAllProperties();

    // Reads an entity's id
    IdGetter<T> getIdGetter();

    // Makes the cursor that writes an entity
    CursorFactory<T> getCursorFactory();
}
