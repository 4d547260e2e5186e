// Stand-in for ObjectBox's ToManyGetter: reads one to-many list of an entity.
package io.objectbox.internal;

import java.util.List;

public interface ToManyGetter<SOURCE> {
    List<?> getToMany(SOURCE entity);
}
