// Stand-in for ObjectBox's ModelBuilder: writes each relation's id with its source and target
// entity ids into the bytes that BoxStore reads. Names, uids, flags, property types and ids and
// the last ids are not needed by the stand-in store.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    // relation id, source entity id and target entity id
    private final List<int[]> relations = new ArrayList<>();

    // The model's last entity id and uid
    public void lastEntityId(int id, long uid) {
    }

    // The model's last index id and uid
    public void lastIndexId(int id, long uid) {
    }

    // The model's last relation id and uid
    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder();
    }

    // The model's bytes
    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(relations.size());
            for (int[] relation : relations) {
                out.writeInt(relation[0]);
                out.writeInt(relation[1]);
                out.writeInt(relation[2]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        private int id;

        EntityBuilder() {
        }

        // The entity's id and uid
        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        // The entity's last property id and uid
        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        // The entity's flags
        public void flags(int flags) {
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public void relation(String name, int id, long uid, int targetEntityId, long targetUid) {
            relations.add(new int[] {id, this.id, targetEntityId});
        }

        // The entity is complete
        public void entityDone() {
        }
    }

    public static class PropertyBuilder {
        PropertyBuilder() {
        }

        // The property's id and uid
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        // The property's flags
        public void flags(int flags) {
        }
    }
}
