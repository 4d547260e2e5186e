// Stand-in for the Android support library's SearchView: the framework SearchView under the
// support name.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    // Used when a menu item names this class as its android:actionViewClass.
    public SearchView(Context context) {
        super(context);
    }
}
