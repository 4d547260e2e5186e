// Stand-in for rtexteditorview's RTextEditorButton: an image button of the editor toolbar. One with
// an android:tag runs that formatting command (a document.execCommand name such as "bold") once
// the toolbar has its editor; the app sets its own click listeners on the others.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RTextEditorButton extends ImageButton {
    public RTextEditorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
