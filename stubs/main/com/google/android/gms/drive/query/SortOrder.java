// Stand-in for Drive's SortOrder: the field the results are sorted on, newest first.
package com.google.android.gms.drive.query;

public class SortOrder {
    final SortableField field;

    private SortOrder(SortableField field) {
        this.field = field;
    }

    public static class Builder {
        private SortableField field;

        public Builder addSortDescending(SortableField field) {
            this.field = field;
            return this;
        }

        public SortOrder build() {
            return new SortOrder(field);
        }
    }
}
