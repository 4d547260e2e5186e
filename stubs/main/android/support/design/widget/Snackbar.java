// Stand-in for the Android support library's Snackbar: the message is shown as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        int toastDuration = duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        return new Snackbar(Toast.makeText(view.getContext(), text, toastDuration));
    }

    public void show() {
        toast.show();
    }
}
