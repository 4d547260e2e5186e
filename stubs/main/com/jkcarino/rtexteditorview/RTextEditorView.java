// Stand-in for rtexteditorview's RTextEditorView: a WebView showing an editable page (the asset
// editor/editor.html) that the Java side drives with scripts and that reports its HTML back through
// a JavaScript bridge.
package com.jkcarino.rtexteditorview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RTextEditorView extends WebView {
    private static final String PAGE_URL = "file:///android_asset/editor/editor.html";
    // The page calls window.RTextEditorBridge.onTextChange(html) after every change.
    private static final String BRIDGE_NAME = "RTextEditorBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Scripts sent before the page has loaded run once it has.
    private final List<String> pendingScripts = new ArrayList<>();
    private boolean pageLoaded;
    private String html = "";
    private OnTextChangeListener listener;

    // Told of the editor's HTML after every change.
    public interface OnTextChangeListener {
        void onTextChanged(String html);
    }

    public RTextEditorView(Context context) {
        this(context, null);
    }

    public RTextEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public RTextEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links inside a note never replace the editor page.
                return true;
            }
        });
        loadUrl(PAGE_URL);
    }

    // Runs a script in the page. A leading "javascript:" is
    // dropped.
    public void exec(String script) {
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    // The page's bridge: it calls this with its HTML after every change, off the UI thread.
    @JavascriptInterface
    public void onTextChange(final String newHtml) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                html = newHtml == null ? "" : newHtml;
                if (listener != null) {
                    listener.onTextChanged(html);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            mainHandler.post(update);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    // The HTML the page last reported.
    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        command("'code', " + JSONObject.quote(html));
    }

    public void undo() {
        command("'undo'");
    }

    public void redo() {
        command("'redo'");
    }

    // Size in CSS pixels for the selection and what is typed next.
    public void setFontSize(int size) {
        command("'fontSize', " + size);
    }

    public void setTextColor(int color) {
        command("'foreColor', " + hex(color));
    }

    public void setTextBackgroundColor(int color) {
        command("'backColor', " + hex(color));
    }

    public void insertTable(int columnCount, int rowCount) {
        command("'insertTable', " + columnCount + ", " + rowCount);
    }

    public void insertLink(String text, String url) {
        command("'createLink', " + JSONObject.quote(text) + ", " + JSONObject.quote(url));
    }

    private void command(String arguments) {
        exec("$('#summernote').summernote(" + arguments + ");");
    }

    private static String hex(int color) {
        return String.format(Locale.US, "'#%06X'", color & 0xFFFFFF);
    }
}
