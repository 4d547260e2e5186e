// Stand-in for Drive's Query: filters that must all pass, and a sort order.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filters> filters;
    private final SortOrder sortOrder;

    private Query(List<Filters> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    // Used by the resource client: the items that pass, sorted (stable) when a sort is set.
    public List<Metadata> apply(List<Metadata> items) {
        List<Metadata> passed = new ArrayList<>();
        for (Metadata item : items) {
            boolean pass = true;
            for (Filters filter : filters) {
                pass &= filter.accepts(item);
            }
            if (pass) {
                passed.add(item);
            }
        }
        // Only a descending sort on creation date is applied, unlike Drive, whose queries also
        // sort on other fields and in ascending order.
        if (sortOrder != null && sortOrder.field == SortableField.CREATED_DATE) {
            passed.sort((x, y) -> y.getCreatedDate().compareTo(x.getCreatedDate()));
        }
        return passed;
    }

    public static class Builder {
        private final List<Filters> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filters filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
