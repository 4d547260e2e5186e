// Stand-in for Drive's Query: filters that must all pass, and a sort order.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.l;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<b_2> filters;
    private final e sortOrder;

    private c_2(List<b_2> filters, e sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    // Used by the resource client: the items that pass, sorted (stable) when a sort is set.
    public List<l> apply(List<l> items) {
        List<l> passed = new ArrayList<>();
        for (l item : items) {
            boolean pass = true;
            for (b_2 filter : filters) {
                pass &= filter.accepts(item);
            }
            if (pass) {
                passed.add(item);
            }
        }
        if (sortOrder != null && sortOrder.field == f.c) {
            passed.sort((x, y) -> y.c().compareTo(x.c()));
        }
        return passed;
    }

    // Builder
    public static class a_2 {
        private final List<b_2> filters = new ArrayList<>();
        private e sortOrder;

        // addFilter
        public a_2 a(b_2 filter) {
            filters.add(filter);
            return this;
        }

        // setSortOrder
        public a_2 a(e sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        // build
        public c_2 a() {
            return new c_2(filters, sortOrder);
        }
    }
}
