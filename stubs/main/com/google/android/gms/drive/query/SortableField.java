// Stand-in for Drive's SortableField: the fields a query sorts on.
package com.google.android.gms.drive.query;

public final class SortableField {
    public static final SortableField CREATED_DATE = new SortableField();

    private SortableField() {
    }
}
