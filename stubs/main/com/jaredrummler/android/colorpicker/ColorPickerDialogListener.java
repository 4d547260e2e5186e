// Stand-in for the colorpicker library's ColorPickerDialogListener: what ColorPickerDialog tells the
// activity that showed it. The app overrides these under both their own and their shrunk names.
package com.jaredrummler.android.colorpicker;

public interface ColorPickerDialogListener {

    // Called with the colour picked in the dialog that was shown under dialogId.
    default void onColorSelected(int dialogId, int color) {
        a(dialogId, color);
    }

    // a(int, int) is the shrunk name of onColorSelected.
    default void a(int dialogId, int color) {
    }

    // Called when the dialog shown under dialogId closes, picked or not.
    default void onDialogDismissed(int dialogId) {
        c(dialogId);
    }

    // c(int) is the shrunk name of onDialogDismissed.
    default void c(int dialogId) {
    }
}
