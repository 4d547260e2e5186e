/*
 * Writes a Label row to the store. putLabel sends the title, writes the returned row id back into
 * the object, attaches the store, and then applies pending changes to both note lists. Factory
 * lets the store create a cursor for each transaction.
 */
package com.GarroTro.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class LabelCursor extends Cursor<Label> {
    private final static LabelEntityInfo.LabelIdGetter idGetter = LabelEntityInfo.idGetter;

    private final static int titleId = LabelEntityInfo.titleProperty.id;
    public LabelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LabelEntityInfo.entityInfo, boxStore);
    }

    @Override
    public long put(Label entity) {
        return putLabel(entity);
    }

    @Override
    public long getId(Label entity) {
        return getLabelId(entity);
    }

    public final long getLabelId(Label entity) {
        return idGetter.getId(entity);
    }

    public final long putLabel(Label entity) {
        String title = entity.getTitle();
        // A null title is passed with property id 0 in place of the title's id, and the null value
        // goes along with it.
        int titleId = title != null ? LabelCursor.titleId : 0;

        // single put call that both starts and completes the row
        long __row_id = collect313311(cursor, entity.id, 3, titleId, title, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned row id goes back into the object before the relation updates below, so that
        // they and later puts of the same object use this row.
        entity.id = __row_id;
        attachStore(entity);
        checkApplyToManyToDb(entity.activeNotes, Note.class);
        checkApplyToManyToDb(entity.notes, Note.class);

        return __row_id;
    }


    private void attachStore(Label entity) {
        entity.__boxStore = boxStoreForEntities;
    }
    static final class Factory implements CursorFactory<Label> {
        @Override
        public Cursor<Label> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LabelCursor(tx, cursor, boxStore);
        }
    }

}
