// Stand-in for ObjectBox's ToMany: an object's targets in one relation, read from the store when
// first used. Adds and removes are kept until applyChangesToDb, which a put of the object
// also runs; targets not stored yet are put then.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relation;
    private List<TARGET> targets;
    private final List<TARGET> added = new ArrayList<>();
    private final List<TARGET> removed = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relation = (RelationInfo<Object, TARGET>) relationInfo;
    }

    @Override
    public TARGET get(int index) {
        return load().get(index);
    }

    @Override
    public int size() {
        return load().size();
    }

    @Override
    public void add(int index, TARGET target) {
        load().add(index, target);
        modCount++;
        if (!removed.remove(target)) {
            added.add(target);
        }
    }

    @Override
    public TARGET remove(int index) {
        TARGET target = load().remove(index);
        modCount++;
        if (!added.remove(target)) {
            removed.add(target);
        }
        return target;
    }

    // Null when no target has that id
    public TARGET getById(long id) {
        for (TARGET target : load()) {
            if (relation.targetInfo.getIdGetter().getId(target) == id) {
                return target;
            }
        }
        return null;
    }

    public void applyChangesToDb() {
        if (added.isEmpty() && removed.isEmpty()) {
            return;
        }
        // The app applies changes only to objects it has put or read.
        BoxStore store = store();
        long id = relation.sourceInfo.getIdGetter().getId(entity);
        Box<TARGET> box = store.boxFor(relation.targetInfo.getEntityClass());
        List<Long> addedIds = new ArrayList<>();
        for (TARGET target : added) {
            long targetId = relation.targetInfo.getIdGetter().getId(target);
            addedIds.add(targetId != 0 ? targetId : box.put(target));
        }
        List<Long> removedIds = new ArrayList<>();
        for (TARGET target : removed) {
            removedIds.add(relation.targetInfo.getIdGetter().getId(target));
        }
        added.clear();
        removed.clear();
        store.relationChange(relation, id, addedIds, removedIds);
    }

    // Reads the targets the first time; an object not stored yet has none.
    private List<TARGET> load() {
        if (targets == null) {
            targets = new ArrayList<>();
            BoxStore store = store();
            long id = relation.sourceInfo.getIdGetter().getId(entity);
            if (store != null && id != 0) {
                Box<TARGET> box = store.boxFor(relation.targetInfo.getEntityClass());
                for (long targetId : store.relationTargets(relation, id)) {
                    TARGET target = box.get(targetId);
                    if (target != null) {
                        targets.add(target);
                    }
                }
            }
        }
        return targets;
    }

    // The store that the object was put into or read from, kept in its __boxStore field.
    private BoxStore store() {
        try {
            Field field = entity.getClass().getDeclaredField("__boxStore");
            field.setAccessible(true);
            return (BoxStore) field.get(entity);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
