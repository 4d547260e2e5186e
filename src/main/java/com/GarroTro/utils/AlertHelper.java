/*
 * Builds and shows an AlertDialog with up to three buttons and reports each click to an
 * AlertCallback. Each click passes back the caller's which value, so one callback can tell dialogs
 * apart. A button is added only when its label is non-empty, and each handler dismisses the dialog
 * held in the shared field after calling back. showSimpleDialog is showDialog with no negative
 * button.
 */
package com.GarroTro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

public class AlertHelper {

    Context context;
    Activity activity;
    AlertCallback callback;

    public AlertHelper(Context context, AlertCallback callback) {
        this.context = context;
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.callback = callback;

    }

    public void showDialog(final String msgTitle, final String msgBody, final String positiveBtn,
                           final String neutralBtn, final String negativeBtn, final int which,
                           boolean cancelable) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(msgTitle)) {
            builder.setTitle(msgTitle);
        }
        if (!TextUtils.isEmpty(msgBody)) {
            builder.setMessage(msgBody);
        }
        if (!TextUtils.isEmpty(positiveBtn)) {
            builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    // The callback runs before dismiss, so it still sees the dialog showing.
                    callback.onPositiveClick(which);
                    AlertHelper.this.dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    callback.onNegativeClick(which);
                    AlertHelper.this.dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(neutralBtn)) {
            builder.setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    callback.onNeutralClick(which);
                    AlertHelper.this.dialog.dismiss();
                }
            });
        }
        // With cancelable false, back presses and outside touches leave the dialog open;
        // cancelling calls none of the callback methods, since no cancel listener is set.
        builder.setCancelable(cancelable);
        // The button handlers dismiss the one dialog stored in this field.
        dialog = builder.create();
        dialog.show();
        // getButton gives the button views only once the dialog is created, which show() does, so
        // this step must follow it.
        if (TextUtils.isEmpty(neutralBtn)) {
            // Hide the negative button
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }

    /**
     * Null until the first showDialog call; each call replaces it with the newest dialog.
     */
    AlertDialog dialog = null;


    public void showSimpleDialog(String msgTitle, String msgBody, String positiveText, String neutralText,
                                 int which, boolean cancelable) {
        showDialog(msgTitle, msgBody, positiveText, neutralText, "", which, cancelable);
    }

    /**
     * which is whatever the caller passed to showDialog, handed back unchanged.
     */
    public interface AlertCallback {

        public void onPositiveClick(int which);

        public void onNeutralClick(int which);

        public void onNegativeClick(int which);
    }

}
