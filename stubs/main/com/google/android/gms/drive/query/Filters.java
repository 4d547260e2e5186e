// Stand-in for Drive's Filters, and the filter they make: a field equal to a value.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class Filters {
    private final SearchableField field;
    private final Object value;

    private Filters(SearchableField field, Object value) {
        this.field = field;
        this.value = value;
    }

    public static Filters eq(SearchableField field, Object value) {
        return new Filters(field, value);
    }

    // The store keeps no bin: every file is out of the trash.
    boolean accepts(Metadata metadata) {
        Object actual = field == SearchableField.TITLE ? metadata.getTitle() : Boolean.FALSE;
        return value.equals(actual);
    }
}
