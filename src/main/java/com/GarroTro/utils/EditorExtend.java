package com.GarroTro.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jkcarino.rtexteditorview.RTextEditorView;
import java.io.UnsupportedEncodingException;

/**
 * Extends RTextEditorView from com.jkcarino.rtexteditorview and talks to a page that hosts a
 * summernote editor with the id "summernote".
 */
public class EditorExtend extends RTextEditorView {
    public EditorExtend(Context context) {
        super(context);
    }

    public EditorExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Inserts the given HTML at the cursor position of the summernote editor.
    public void pasteHtml(String html) {
        try {
            // This re-decodes the default-charset bytes as UTF-8. The text comes back unchanged
            // when the default charset is UTF-8.
            html = new String(html.getBytes(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        exec("javascript:" +
                "var pastetext = \"" + escapeForJs(html) + "\";" +
                "$('#summernote').summernote('pasteHTML', pastetext);");
    }

    // Replaces the whole content of the summernote editor with the given HTML.
    @Override
    public void setHtml(String html) {
        try {
            html = new String(html.getBytes(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        exec("var abc = \"" + escapeForJs(html) + "\";" +
                "$('#summernote').summernote('code', abc);");
    }

    // Enables editing and puts the cursor in the summernote editor.
    public void prepareEditor() {
        exec("$('#summernote').summernote('enable');$('#summernote').summernote('focus');");
    }

    // Clears the content and the undo history of the summernote editor.
    public void resetEditor() {
        exec("$('#summernote').summernote('reset');");
    }

    public String getText() {
        return getHtml();
    }

    // Makes the text safe to embed in a double-quoted JavaScript string literal.
    private static String escapeForJs(String text) {
        // Backslashes must be replaced first. Otherwise the backslashes added for quotes and line
        // breaks would be doubled. For example, a"b becomes a\"b.
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
