// Stand-in for Drive's SortOrder: the field the results are sorted on, newest first.
package com.google.android.gms.drive.query;

public class e {
    final f field;

    private e(f field) {
        this.field = field;
    }

    // Builder
    public static class a_2 {
        private f field;

        // addSortDescending
        public a_2 a(f field) {
            this.field = field;
            return this;
        }

        // build
        public e a() {
            return new e(field);
        }
    }
}
