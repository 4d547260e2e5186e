// Stand-in for Drive's SortableField: the fields a query sorts on.
package com.google.android.gms.drive.query;

public final class f {
    // CREATED_DATE
    public static final f c = new f();

    private f() {
    }
}
