// Stand-in for ObjectBox's EntityInfo: what the store needs to know of one entity class.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    // a: the entity's name
    String a();

    // b: the entity's id in the model
    int b();

    // c: the entity's class
    Class<T> c();

    // d: the entity's name in the model
    String d();

    // e: the entity's properties
    Property<T>[] e();

    // f: reads an entity's id
    IdGetter<T> f();

    // g: makes the cursor that writes an entity
    CursorFactory<T> g();
}
