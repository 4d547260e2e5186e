// Stand-in for Drive's SearchableField: the fields a query filters on.
package com.google.android.gms.drive.query;

public final class d {
    // TITLE
    public static final d a = new d();
    // TRASHED
    public static final d c = new d();

    private d() {
    }
}
