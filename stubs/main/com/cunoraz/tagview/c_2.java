// Stand-in for tagview's Tag: the text and the look of one label shown by TagView.
package com.cunoraz.tagview;

import android.graphics.Color;

public class c_2 {
    public final String text;
    // j: text size in sp.
    public float j = 14f;
    // e: background (layout) colour.
    public int e = Color.GRAY;
    // c: text colour.
    public int c = Color.WHITE;
    // d: corner radius in dp.
    public float d = 4f;
    // g: isDeletable; the app's tags never are, so it is not shown.
    public boolean g;

    public c_2(String text) {
        this.text = text;
    }
}
