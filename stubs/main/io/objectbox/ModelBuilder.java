// Stand-in for ObjectBox's ModelBuilder: writes each entity's name and id, its properties' names
// and ids, and its relations' ids and target entity ids into the bytes that BoxStore reads.
// Uids, flags, property types and the last ids are not needed by the stand-in store.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    private final List<EntityBuilder> entities = new ArrayList<>();

    // a: the model's last entity id and uid
    public void a(int id, long uid) {
    }

    // b: the model's last index id and uid
    public void b(int id, long uid) {
    }

    // c: the model's last relation id and uid
    public void c(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    // a: the model's bytes
    public byte[] a() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.id);
                }
                out.writeInt(entity.relations.size());
                for (int[] relation : entity.relations) {
                    out.writeInt(relation[0]);
                    out.writeInt(relation[1]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        private final String name;
        private int id;
        private final List<PropertyBuilder> properties = new ArrayList<>();
        // relation id and target entity id
        private final List<int[]> relations = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        // a: the entity's id and uid
        public EntityBuilder a(int id, long uid) {
            this.id = id;
            return this;
        }

        // b: the entity's last property id and uid
        public EntityBuilder b(int id, long uid) {
            return this;
        }

        // a: the entity's flags
        public void a(int flags) {
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(name);
            properties.add(property);
            return property;
        }

        public void relation(String name, int id, long uid, int targetEntityId, long targetUid) {
            relations.add(new int[] {id, targetEntityId});
        }

        // b: the entity is complete
        public void b() {
            entities.add(this);
        }
    }

    public static class PropertyBuilder {
        private final String name;
        private int id;

        PropertyBuilder(String name) {
            this.name = name;
        }

        // a: the property's id and uid
        public PropertyBuilder a(int id, long uid) {
            this.id = id;
            return this;
        }

        // a: the property's flags
        public void a(int flags) {
        }
    }
}
