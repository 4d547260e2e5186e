// Stand-in for the Android support library's AlertDialog and its Builder: a framework
// android.app.AlertDialog, set up from what the Builder collected. The framework's buttons call
// their listeners and then dismiss the dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    // getButton
    public Button a(int whichButton) {
        return getButton(whichButton);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        // setTitle
        public Builder a(int titleId) {
            return a(context.getText(titleId));
        }

        // setTitle
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        // setMessage
        public Builder b(CharSequence message) {
            this.message = message;
            return this;
        }

        // setView
        public Builder b(View view) {
            this.view = view;
            return this;
        }

        // setPositiveButton
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        // setPositiveButton
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        // setNeutralButton
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        // setNeutralButton
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        // setNegativeButton
        public Builder c(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        // setCancelable
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // setOnKeyListener
        public Builder a(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        // setOnCancelListener
        public Builder a(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        // create
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnKeyListener(keyListener);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        // show
        public AlertDialog c() {
            AlertDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
