/*
 * Describes Label to the store: its class and name, the id and title properties, the id getter,
 * the cursor factory and two note relations, whose numbers match the model built in
 * ObjectBoxModel. The store and LabelCursor read these static members, and Label's constructor
 * binds its two lists to the relations declared here.
 */
package com.GarroTro.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class LabelEntityInfo implements EntityInfo<Label> {
    public static final Class<Label> entityClass = Label.class;
    public static final CursorFactory<Label> cursorFactory = new LabelCursor.Factory();
    static final LabelIdGetter idGetter = new LabelIdGetter();
    /**
     * entityInfo is created before the properties and relations that take it as an argument; if it
     * were declared below them, they would be built with null.
     */
    public static final LabelEntityInfo entityInfo = new LabelEntityInfo();
    /**
     * The second and third numbers are the position in allProperties and the property id; ids 1
     * and 2 equal the ids given to Label's id and title in ObjectBoxModel.
     */
    public static final Property<Label> idProperty = new Property<Label>(entityInfo, 0, 1, long.class, "id", true, "id");

    public static final Property<Label> titleProperty = new Property<Label>(entityInfo, 1, 2, String.class, "title");

    @SuppressWarnings("unchecked")
    public static final Property<Label>[] allProperties = new Property[] {
     idProperty, titleProperty
    };

    public static final Property<Label> primaryKey = idProperty;

    /**
     * Stored relation number 3, the activeNotes relation declared for Label in ObjectBoxModel,
     * read and written through Label.activeNotes.
     */
    public static final RelationInfo<Label, Note> activeNotesRelation =
            new RelationInfo<>(LabelEntityInfo.entityInfo,
                            NoteEntityInfo.entityInfo, new ToManyGetter<Label>() {
                        @Override
                        public List<Note> getToMany(Label entity) {
                            return entity.activeNotes;
                        }
                    }, 3);

    /**
     * Takes both Label.notes and Note.labels and carries number 2, the labels relation that Note
     * declares in ObjectBoxModel. So notes is the label side of each note's labels list rather
     * than a relation of its own, which is why the model lists no notes relation for Label.
     */
    public static final RelationInfo<Label, Note> notesRelation =
            new RelationInfo<>(LabelEntityInfo.entityInfo,
                            NoteEntityInfo.entityInfo, new ToManyGetter<Label>() {
                        @Override
                        public List<Note> getToMany(Label entity) {
                            return entity.notes;
                        }
                    }, new ToManyGetter<Note>() {
                        @Override
                        public List<Label> getToMany(Note entity) {
                            return entity.labels;
                        }
                    }, 2);

    @Override
    public Class<Label> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "Label";
    }

    @Override
    public int getEntityId() {
        // Must equal the first value of Label's entityBuilder.id(2, ...) in ObjectBoxModel.
        return 2;
    }

    @Override
    public String getDbName() {
        return "Label";
    }

    @Override
    public Property<Label>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<Label> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Label> getCursorFactory() {
        return cursorFactory;
    }

    static final class LabelIdGetter implements IdGetter<Label> {
        @Override
        public long getId(Label object) {
            return object.id;
        }
    }

}
