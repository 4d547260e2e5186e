// Stand-in for tagview's Tag: the text and the look of one label shown by TagView.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {
    public final String text;
    // In sp.
    public float tagTextSize = 14f;
    public int layoutColor = Color.GRAY;
    public int tagTextColor = Color.WHITE;
    // In dp.
    public float radius = 4f;
    // The app's tags never are, so it is not shown.
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
