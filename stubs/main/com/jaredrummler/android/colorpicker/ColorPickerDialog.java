// Stand-in for the colorpicker library's ColorPickerDialog: a framework AlertDialog with a grid of
// preset colour swatches. Picking one calls the activity's onColorSelected(dialogId, colour);
// closing the dialog calls its onDialogDismissed(dialogId).
package com.jaredrummler.android.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Locale;

public class ColorPickerDialog extends AlertDialog {
    private static final int COLUMNS = 6;
    private static final int[] PRESETS = {
            0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF000000
    };

    private final int dialogId;
    private final ColorPickerDialogListener listener;

    // a() stands for newBuilder().
    public static Builder a() {
        return new Builder();
    }

    private ColorPickerDialog(Activity activity, Builder builder) {
        super(activity);
        dialogId = builder.dialogId;
        listener = activity instanceof ColorPickerDialogListener
                ? (ColorPickerDialogListener) activity : null;
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        int margin = Math.round(4 * density);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        // Presets go in rows of COLUMNS; with shades, each row sits between its lighter and its
        // darker row.
        for (int start = 0; start < PRESETS.length; start += COLUMNS) {
            int from = builder.showShades ? -1 : 0;
            int to = builder.showShades ? 1 : 0;
            for (int step = from; step <= to; step++) {
                for (int i = start; i < Math.min(start + COLUMNS, PRESETS.length); i++) {
                    grid.addView(swatch(activity, shade(PRESETS[i], step), size, margin, density));
                }
            }
        }

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * density);
        content.setPadding(padding, padding, padding, 0);
        content.addView(grid);
        if (builder.allowCustom) {
            final EditText hex = new EditText(activity);
            hex.setHint("#RRGGBB");
            hex.setSingleLine(true);
            content.addView(hex);
            setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                pick(Color.parseColor(hex.getText().toString().trim()));
                            } catch (IllegalArgumentException e) {
                                // Not a colour: the dialog closes without a pick.
                            }
                        }
                    });
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        setView(scroll);
        if (builder.titleRes != 0) {
            setTitle(builder.titleRes);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogDismissed(dialogId);
                }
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
                pick(color);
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

    private void pick(int color) {
        if (listener != null) {
            listener.onColorSelected(dialogId, color);
        }
    }

    // step -1 is halfway to white, 1 is 30% of the way to black, 0 the colour itself.
    private static int shade(int color, int step) {
        float towards = step < 0 ? 0.5f : step > 0 ? 0.3f : 0f;
        int target = step < 0 ? 255 : 0;
        int r = Math.round(Color.red(color) + (target - Color.red(color)) * towards);
        int g = Math.round(Color.green(color) + (target - Color.green(color)) * towards);
        int b = Math.round(Color.blue(color) + (target - Color.blue(color)) * towards);
        return Color.rgb(r, g, b);
    }

    public static class Builder {
        private int dialogId;
        private int titleRes;
        private boolean allowCustom;
        private boolean showShades;

        // b(int) stands for setDialogId: the id handed back with the callbacks.
        public Builder b(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        // a(int) stands for setDialogTitle: a string resource.
        public Builder a(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        // a(boolean): whether a field for a custom hex colour is offered too.
        public Builder a(boolean allowCustom) {
            this.allowCustom = allowCustom;
            return this;
        }

        // b(boolean): whether a lighter and a darker shade of each preset are offered too.
        public Builder b(boolean showShades) {
            this.showShades = showShades;
            return this;
        }

        // a(Activity) stands for show(activity); the activity receives the callbacks.
        public void a(Activity activity) {
            new ColorPickerDialog(activity, this).show();
        }
    }
}
