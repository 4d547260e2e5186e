// Stand-in for the colorpicker library's ColorPickerDialog: a framework AlertDialog with a grid of
// preset colour swatches. Picking one calls the activity's onColorSelected(dialogId, colour);
// closing the dialog calls its onDialogDismissed(dialogId).
package com.jaredrummler.android.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import java.util.Locale;

public class ColorPickerDialog extends AlertDialog {
    private static final int COLUMNS = 6;
    /**
     * Only these fixed swatches are offered, unlike the library's dialog, which also has its own
     * palette and a custom colour picker.
     */
    private static final int[] PRESETS = {
            0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF000000
    };

    private final int dialogId;
    private final ColorPickerDialogListener listener;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ColorPickerDialog(Activity activity, Builder builder) {
        super(activity);
        dialogId = builder.dialogId;
        listener = (ColorPickerDialogListener) activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        int margin = Math.round(4 * density);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        for (int color : PRESETS) {
            grid.addView(swatch(activity, color, size, margin, density));
        }
        int padding = Math.round(16 * density);
        grid.setPadding(padding, padding, padding, 0);
        setView(grid);
        setTitle(builder.titleRes);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDialogDismissed(dialogId);
            }
        });
    }

    private View swatch(Activity activity, final int color, int size, int margin, float density) {
        View view = new View(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(Math.max(1, Math.round(density)), 0xFFBDBDBD);
        view.setBackground(background);
        view.setContentDescription(String.format(Locale.US, "#%06X", color & 0xFFFFFF));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(dialogId, color);
                dismiss();
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return view;
    }

    public static class Builder {
        private int dialogId;
        private int titleRes;

        // The id handed back with the callbacks.
        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        // A string resource.
        public Builder setDialogTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        // a(boolean) and b(boolean) are the builder's two display switches; the presets are all
        // that this stand-in offers, so it takes them and keeps nothing.
        public Builder a(boolean flag) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        // The activity receives the callbacks.
        public void show(Activity activity) {
            // Shows a plain dialog at once, unlike the library, which shows a DialogFragment
            // through the activity's fragment manager, so this one is not restored after a
            // configuration change.
            new ColorPickerDialog(activity, this).show();
        }
    }
}
