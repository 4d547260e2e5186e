// Stand-in for rtexteditorview's RTextEditorToolbar: a horizontal row of RTextEditorButtons.
// setEditorView makes every button carrying a command in its android:tag send it to the editor.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class RTextEditorToolbar extends LinearLayout {
    public RTextEditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditorView(b_2 editor) {
        wire(this, editor);
    }

    private static void wire(ViewGroup group, final b_2 editor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RTextEditorButton && child.getTag() instanceof String) {
                final String command = (String) child.getTag();
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.command(JSONObject.quote(command));
                    }
                });
            } else if (child instanceof ViewGroup) {
                wire((ViewGroup) child, editor);
            }
        }
    }
}
