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

    // Null when nothing matches
    public T findFirst() {
        List<Long> ids = builder.ids();
        return ids.isEmpty() ? null : box.get(ids.get(0));
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (long id : builder.ids()) {
            T entity = box.get(id);
            if (entity != null) {
                found.add(entity);
            }
        }
        return found;
    }

    // Returns how many were removed
    public long remove() {
        List<T> found = find();
        for (T entity : found) {
            box.remove(entity);
        }
        return found.size();
    }
}
