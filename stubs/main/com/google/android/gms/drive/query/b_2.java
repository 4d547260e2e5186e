// Stand-in for Drive's Filters, and the filter they make: a field equal to a value.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.l;

public final class b_2 {
    private final d field;
    private final Object value;

    private b_2(d field, Object value) {
        this.field = field;
        this.value = value;
    }

    // eq
    public static b_2 a(d field, Object value) {
        return new b_2(field, value);
    }

    // The store keeps no bin: every file is out of the trash.
    boolean accepts(l metadata) {
        Object actual = field == d.a ? metadata.getTitle() : Boolean.FALSE;
        return value.equals(actual);
    }
}
