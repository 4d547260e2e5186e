// Stand-in for ObjectBox's Query: runs its builder's conditions on the stored rows each time.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class Query<T> {
    private final QueryBuilder<T> builder;
    private final Box<T> box;

    Query(QueryBuilder<T> builder, Box<T> box) {
        this.builder = builder;
        this.box = box;
    }

    // c: findFirst; null when nothing matches
    public T c() {
        List<Long> ids = builder.ids();
        return ids.isEmpty() ? null : box.a(ids.get(0));
    }

    // d: find
    public List<T> d() {
        List<T> found = new ArrayList<>();
        for (long id : builder.ids()) {
            T entity = box.a(id);
            if (entity != null) {
                found.add(entity);
            }
        }
        return found;
    }

    // e: remove; returns how many were removed
    public long e() {
        List<T> found = d();
        for (T entity : found) {
            box.b(entity);
        }
        return found.size();
    }
}
