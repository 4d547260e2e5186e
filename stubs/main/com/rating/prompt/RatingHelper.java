// Stand-in for an app-rating prompt: counts launches and days and, once enough of both have
// passed (or at every launch in test mode), asks the user to rate the app in its store. It uses
// only the resources listed in RatingRes, by their ids.
package com.rating.prompt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.GarroTro.ratingres.RatingRes;

public final class RatingHelper {
    private static final String PREFS = "rating_prompt";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String REMINDED = "reminded";
    private static final String DONE = "done";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private RatingHelper() {
    }

    // Counts this launch and shows the prompt when it is due.
    public static void onLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        prefs.edit().putInt(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();

        Resources res = context.getResources();
        long reminded = prefs.getLong(REMINDED, 0);
        boolean due = launches >= res.getInteger(RatingRes.IntegerRes.appirator_launches_until_prompt)
                && now - firstLaunch >= res.getInteger(RatingRes.IntegerRes.appirator_days_until_prompt) * DAY_MILLIS
                && (reminded == 0 || now - reminded
                        >= res.getInteger(RatingRes.IntegerRes.appirator_days_before_reminding) * DAY_MILLIS);
        if (due || res.getBoolean(RatingRes.BoolRes.appirator_test_mode)) {
            show(context, prefs);
        }
    }

    private static void show(final Context context, final SharedPreferences prefs) {
        final String appTitle = context.getString(RatingRes.StringRes.appirator_app_title);
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(RatingRes.StringRes.rate_title, appTitle));
        dialog.setContentView(RatingRes.AppiratorRes.appirater);
        ((TextView) dialog.findViewById(RatingRes.IdRes.message))
                .setText(context.getString(RatingRes.StringRes.rate_message, appTitle));

        TextView rate = (TextView) dialog.findViewById(RatingRes.IdRes.rate);
        rate.setText(context.getString(RatingRes.StringRes.rate));
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(DONE, true).apply();
                String url = context.getString(RatingRes.StringRes.appirator_market_url,
                        context.getPackageName());
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No store or browser: nothing to open.
                }
                dialog.dismiss();
            }
        });

        TextView later = (TextView) dialog.findViewById(RatingRes.IdRes.rateLater);
        later.setText(context.getString(RatingRes.StringRes.rate_later));
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Later and Back both mean: ask again after the reminder days.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                prefs.edit().putLong(REMINDED, System.currentTimeMillis()).apply();
            }
        });

        TextView cancel = (TextView) dialog.findViewById(RatingRes.IdRes.cancel);
        cancel.setText(context.getString(RatingRes.StringRes.rate_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(DONE, true).apply();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
