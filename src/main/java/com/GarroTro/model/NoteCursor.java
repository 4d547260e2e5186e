/*
 * Writes a Note row to the store in two collect calls: the first sends the four text properties,
 * the second sends color, date and flags. It then writes the row id back, attaches the store and
 * applies pending label changes. Each value is sent with its property id, or with 0 when the value
 * is null. Factory lets the store create a cursor for each transaction.
 */
package com.GarroTro.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class NoteCursor extends Cursor<Note> {
    private final static NoteEntityInfo.NoteIdGetter idGetter = NoteEntityInfo.idGetter;

    /**
     * These property ids are copied from NoteEntityInfo; each local of the same name in putNote
     * shadows its static and is 0 when the value is null.
     */
    private final static int titleId = NoteEntityInfo.titleProperty.id;
    private final static int descriptionId = NoteEntityInfo.descriptionProperty.id;
    private final static int shortDescriptionId = NoteEntityInfo.shortDescriptionProperty.id;
    private final static int stripDescriptionId = NoteEntityInfo.stripDescriptionProperty.id;
    private final static int dateId = NoteEntityInfo.dateProperty.id;
    private final static int isDeletedId = NoteEntityInfo.isDeletedProperty.id;
    private final static int isArchiveId = NoteEntityInfo.isArchiveProperty.id;
    private final static int bkColorId = NoteEntityInfo.bkColorProperty.id;
    public NoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NoteEntityInfo.entityInfo, boxStore);
    }

    @Override
    public long put(Note entity) {
        return putNote(entity);
    }

    @Override
    public long getId(Note entity) {
        return getNoteId(entity);
    }

    public final long getNoteId(Note entity) {
        return idGetter.getId(entity);
    }

    public final long putNote(Note entity) {
        String title = entity.getTitle();
        int titleId = title != null ? NoteCursor.titleId : 0;
        String description = entity.getDescription();
        int descriptionId = description != null ? NoteCursor.descriptionId : 0;
        String shortDescription = entity.shortDescription;
        int shortDescriptionId = shortDescription != null ? NoteCursor.shortDescriptionId : 0;
        String stripDescription = entity.getStripDescription();
        int stripDescriptionId = stripDescription != null ? NoteCursor.stripDescriptionId : 0;
        // first call writes the four text properties, the second one completes the row
        collect400000(cursor, 0L, 1, titleId, title, descriptionId, description, shortDescriptionId, shortDescription, stripDescriptionId, stripDescription);
        String bkColor = entity.getBkColor();
        int bkColorId = bkColor != null ? NoteCursor.bkColorId : 0;
        Date date = entity.date;
        int dateId = date != null ? NoteCursor.dateId : 0;
        Boolean isDeleted = entity.getIs_deleted();
        int isDeletedId = isDeleted != null ? NoteCursor.isDeletedId : 0;
        Boolean isArchive = entity.is_archive;
        int isArchiveId = isArchive != null ? NoteCursor.isArchiveId : 0;
        // The date goes as milliseconds from getTime and the flags as 1L or 0L; checking the id
        // before each unboxing keeps a null flag from being read. Example: is_deleted null gives
        // id 0 and 0L, while is_archive true gives id 9 and 1L.
        long __row_id = collect313311(cursor, entity.id, 2, bkColorId, bkColor, 0, null, 0, null, 0, null, dateId, dateId != 0 ? date.getTime() : 0L, isDeletedId, isDeletedId != 0 && isDeleted ? 1L : 0L, isArchiveId, isArchiveId != 0 && isArchive ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The row id is written back before checkApplyToManyToDb, so label changes are applied for
        // this row and later puts of this object update it.
        entity.id = __row_id;
        attachStore(entity);
        checkApplyToManyToDb(entity.labels, Label.class);

        return __row_id;
    }

    private void attachStore(Note entity) {
        entity.__boxStore = boxStoreForEntities;
    }
    static final class Factory implements CursorFactory<Note> {
        @Override
        public Cursor<Note> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoteCursor(tx, cursor, boxStore);
        }
    }


}
