// Stand-in for ObjectBox's QueryBuilder: equal conditions on long and boolean properties, the id
// order, and links through a relation whose targets must meet the linked builder's conditions.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final BoxStore store;
    private final List<Property<T>> properties = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();
    private final List<RelationInfo<T, ?>> relations = new ArrayList<>();
    private final List<QueryBuilder<?>> linked = new ArrayList<>();

    public QueryBuilder(Box<T> box, BoxStore store) {
        this.box = box;
        this.store = store;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    // Flags are stored as 1 and 0
    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1L : 0L);
    }

    // Ascending; the app orders by id only, the order the rows are kept in
    public QueryBuilder<T> order(Property<T> property) {
        return this;
    }

    // The returned builder's conditions are on the relation's targets
    public <TARGET> QueryBuilder<TARGET> link(RelationInfo<T, TARGET> relation) {
        QueryBuilder<TARGET> target = new QueryBuilder<>(store.boxFor(relation.targetInfo.getEntityClass()), store);
        relations.add(relation);
        linked.add(target);
        return target;
    }

    public Query<T> build() {
        return new Query<>(this, box);
    }

    // The ids of the matching objects, in id order.
    List<Long> ids() {
        Map<Long, Map<Integer, Object>> rows = box.rows();
        List<Set<Long>> linkedIds = new ArrayList<>();
        for (QueryBuilder<?> target : linked) {
            linkedIds.add(new HashSet<>(target.ids()));
        }
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : rows.entrySet()) {
            if (matches(row.getKey(), row.getValue(), linkedIds)) {
                ids.add(row.getKey());
            }
        }
        return ids;
    }

    private boolean matches(long id, Map<Integer, Object> row, List<Set<Long>> linkedIds) {
        for (int i = 0; i < properties.size(); i++) {
            if (!values.get(i).equals(value(properties.get(i), id, row))) {
                return false;
            }
        }
        for (int i = 0; i < relations.size(); i++) {
            if (Collections.disjoint(store.relationTargets(relations.get(i), id), linkedIds.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Property<?> property, long id, Map<Integer, Object> row) {
        return property.isId ? (Object) id : row.get(property.id);
    }
}
