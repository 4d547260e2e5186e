// Stand-in for rtexteditorview's RTextEditorButton: an image button of the editor toolbar; the app
// sets its click listeners.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RTextEditorButton extends ImageButton {
    public RTextEditorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
