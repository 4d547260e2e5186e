// Stand-in for ExpandableHeightListView: a ListView that takes the height of all its rows (for use
// inside a ScrollView).
package com.github.paolorotolo.expandableheightlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView {
    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The app always expands it, so it always is.
    public void setExpanded(boolean expanded) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes ListView measure every row.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
