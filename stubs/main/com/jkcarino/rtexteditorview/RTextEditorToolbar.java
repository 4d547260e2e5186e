// Stand-in for rtexteditorview's RTextEditorToolbar: a horizontal row of RTextEditorButtons. The app
// sets the click listeners of its buttons itself, so the editor it is given needs no wiring here.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RTextEditorToolbar extends LinearLayout {
    public RTextEditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditorView(RTextEditorView editor) {
    }
}
