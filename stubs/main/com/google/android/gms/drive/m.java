// Stand-in for Drive's MetadataBuffer: the results of a query.
package com.google.android.gms.drive;

import java.util.List;

public class m {
    private final List<l> items;

    m(List<l> items) {
        this.items = items;
    }

    // getCount
    public int b() {
        return items.size();
    }

    // get
    public l b(int index) {
        return items.get(index);
    }
}
