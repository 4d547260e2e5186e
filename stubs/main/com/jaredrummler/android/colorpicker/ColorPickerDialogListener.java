// Stand-in for the colorpicker library's ColorPickerDialogListener: what ColorPickerDialog tells the
// activity that showed it.
package com.jaredrummler.android.colorpicker;

public interface ColorPickerDialogListener {

    // Called with the colour picked in the dialog that was shown under dialogId.
    void onColorSelected(int dialogId, int color);

    // Called when the dialog shown under dialogId closes, picked or not.
    void onDialogDismissed(int dialogId);
}
