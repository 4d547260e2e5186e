// Stand-in for Drive's SearchableField: the fields a query filters on.
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();
    public static final SearchableField TRASHED = new SearchableField();

    private SearchableField() {
    }
}
