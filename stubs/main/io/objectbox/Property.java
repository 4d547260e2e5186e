// Stand-in for ObjectBox's Property: one property of an entity, known to the store by its model
// id, to the entity by its field's name.
package io.objectbox;

public class Property<ENTITY> {
    // The property's id in the model
    public final int id;
    public final boolean isId;
    final Class<?> type;
    final String name;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    // dbName is not kept: the store knows a property by its id.
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name,
                    boolean isId, String dbName) {
        this.id = id;
        this.isId = isId;
        this.type = type;
        this.name = name;
    }
}
