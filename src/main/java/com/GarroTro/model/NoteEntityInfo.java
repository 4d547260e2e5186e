/*
 * Describes Note to the store: its class and name, nine properties, the id getter, the cursor
 * factory and the labels relation. NoteCursor takes its property ids from here, and Note's
 * constructor binds labels to labelsRelation. LabelEntityInfo reuses entityInfo as the target of
 * its two note relations. The ids must agree with the Note entry in ObjectBoxModel.
 */
package com.GarroTro.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.Date;
import java.util.List;

public final class NoteEntityInfo implements EntityInfo<Note> {
    public static final Class<Note> entityClass = Note.class;
    public static final CursorFactory<Note> cursorFactory = new NoteCursor.Factory();
    static final NoteIdGetter idGetter = new NoteIdGetter();
    /**
     * It is created before the properties and labelsRelation, which take it as their first
     * argument and would otherwise receive null.
     */
    public static final NoteEntityInfo entityInfo = new NoteEntityInfo();

    public static final Property<Note> idProperty = new Property<Note>(entityInfo, 0, 1, long.class, "id", true, "id");

    /**
     * The third number is the property id and must equal the id given to that name in
     * ObjectBoxModel. Ids follow the model, not the ordinal order: title is ordinal 1 but id 5,
     * and date is ordinal 5 but id 4.
     */
    public static final Property<Note> titleProperty = new Property<Note>(entityInfo, 1, 5, String.class, "title");

    public static final Property<Note> descriptionProperty = new Property<Note>(entityInfo, 2, 6, String.class, "description");

    public static final Property<Note> shortDescriptionProperty = new Property<Note>(entityInfo, 3, 10, String.class, "shortDescription");

    public static final Property<Note> stripDescriptionProperty = new Property<Note>(entityInfo, 4, 11, String.class, "stripDescription");
    public static final Property<Note> dateProperty = new Property<Note>(entityInfo, 5, 4, Date.class, "date");

    public static final Property<Note> isDeletedProperty = new Property<Note>(entityInfo, 6, 7, Boolean.class, "is_deleted");

    public static final Property<Note> isArchiveProperty = new Property<Note>(entityInfo, 7, 9, Boolean.class, "is_archive");

    public static final Property<Note> bkColorProperty = new Property<Note>(entityInfo, 8, 8, String.class, "bkColor");
    /**
     * Listed in ordinal order, 0 to 8, so each property's second number is its position in this
     * array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Note>[] allProperties = new Property[] {
     idProperty,titleProperty, descriptionProperty,shortDescriptionProperty,stripDescriptionProperty, dateProperty,isDeletedProperty, isArchiveProperty, bkColorProperty
    };
    public static final Property<Note> primaryKey = idProperty;

    /**
     * Stored relation number 2, the labels relation declared for Note in ObjectBoxModel;
     * LabelEntityInfo.notesRelation uses the same number for the label side.
     */
    public static final RelationInfo<Note, Label> labelsRelation =
            new RelationInfo<>(NoteEntityInfo.entityInfo,
                            LabelEntityInfo.entityInfo, new ToManyGetter<Note>() {
                        @Override
                        public List<Label> getToMany(Note entity) {
                            return entity.labels;
                        }
                    }, 2);

    @Override
    public Class<Note> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "Note";
    }

    @Override
    public int getEntityId() {
        // Must equal the first value of Note's entityBuilder.id(1, ...) in ObjectBoxModel.
        return 1;
    }

    @Override
    public String getDbName() {
        return "Note";
    }
    @Override
    public Property<Note>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<Note> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Note> getCursorFactory() {
        return cursorFactory;
    }

    static final class NoteIdGetter implements IdGetter<Note> {
        @Override
        public long getId(Note object) {
            return object.id;
        }
    }


}
