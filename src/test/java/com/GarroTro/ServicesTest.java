/*
 * Exercises the services reached from MainActivity: local backup and restore in BackupActivity,
 * the rate and share intents, the rating prompt after enough launches and days, and the ad
 * banner's request and its hiding behind the soft keyboard. Started activities are caught through
 * Robolectric's shadows, and BackupActivity is then built from the caught intent. Dialogs are
 * found as the latest one or among those shown. The clock, display height and time-format setting
 * are changed so each behaviour can be triggered within one test.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.GarroTro.ratingres.RatingRes;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

public class ServicesTest extends AppTest {

    @Test
    public void backupKeepsTheNotesAndRestoresThemAfterTheBin() {
        MainActivity main = launch();
        // Back saves the note, so the backup has something to copy.
        writeNote(main, "Groceries", "<p>milk and bread</p>");
        main.onBackPressed();
        idle();
        assertEquals(1, findTexts(root(main), "Groceries").size());

        BackupActivity backup = openBackup(main);
        // One backup press yields exactly one row in the restore list.
        backup.findViewById(R.id.activity_backup_drive_button_backup).performClick();
        idle();
        ListView list = backup.findViewById(R.id.activity_backup_drive_listview_restore);
        assertEquals(1, list.getAdapter().getCount());

        // the note goes to the bin from its editor
        tapText(root(main), "Groceries");
        shadowOf(main).clickMenuItem(R.id.action_delete);
        idle();
        assertEquals(0, findTexts(root(main), "Groceries").size());

        // Restoring brings the binned note back, and a fresh launch lists it again.
        tapBackupButton(list, R.id.dialog_backup_restore_button_restore);
        assertEquals(1, findTexts(root(launch()), "Groceries").size());

        // Deleting the backup empties both the adapter and the list's child views.
        tapBackupButton(list, R.id.dialog_backup_restore_button_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void backupRowShowsItsSizeAndTimeInTheDeviceClockFormat() {
        MainActivity main = launch();
        writeNote(main, "Groceries", "<p>milk and bread</p>");
        main.onBackPressed();
        idle();
        // With the 24-hour setting the time has no AM or PM suffix. The size shown is the
        // formatted length of the ObjectBox data file.
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
        BackupActivity backup = openBackup(main);
        backup.findViewById(R.id.activity_backup_drive_button_backup).performClick();
        idle();
        View row = ((ListView) backup.findViewById(R.id.activity_backup_drive_listview_restore)).getChildAt(0);
        File data = new File(app().getFilesDir(), "objectbox/objectbox/data.mdb");
        assertEquals(Formatter.formatFileSize(app(), data.length()),
                ((TextView) row.findViewById(R.id.item_history_type)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.item_history_time)).getText().toString();
        assertTrue(date, date.matches("\\d+/\\d+/\\d+ [0-2]\\d:[0-5]\\d"));

        // After the switch to 12-hour, the folder button is tapped and the first row is read
        // again; its time now ends in AM or PM.
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
        backup.findViewById(R.id.activity_backup_drive_button_folder).performClick();
        idle();
        row = ((ListView) backup.findViewById(R.id.activity_backup_drive_listview_restore)).getChildAt(0);
        date = ((TextView) row.findViewById(R.id.item_history_time)).getText().toString();
        assertTrue(date, date.matches("\\d+/\\d+/\\d+ [01]\\d:[0-5]\\d [AP]M"));
    }

    // The rating prompt reads the device clock; instrumenting it lets the test move that clock.
    @Test
    @Config(instrumentedPackages = "com.rating.prompt")
    public void rateAndShareFromTheDrawerAndThePromptAfterLaunchesAndDays() {
        MainActivity main = launch();
        openFromDrawer(main, "Rate the app");
        // Rating opens a market scheme view intent for the app's package. Sharing wraps a SEND
        // intent carrying the store page text in a chooser.
        Intent rate = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.GarroTro", rate.getDataString());

        openFromDrawer(main, "Share the app");
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.GarroTro",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The thresholds come from integer resources. After the clock moves ahead by the day
        // count, the loop adds launches minus 1 launches to the first one. With a value of 3, the
        // loop runs twice and makes three launches in all.
        int launches = app().getResources().getInteger(R.integer.appirator_launches_until_prompt);
        int days = app().getResources().getInteger(R.integer.appirator_days_until_prompt);
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
        for (int i = 1; i < launches; i++) {
            launch();
        }
        assertNotNull(ratingPrompt());
    }

    @Test
    public void rateOpensTheWebPageWhenNoStoreAppIsThere() {
        MainActivity main = launch();
        String page = "https://play.google.com/store/apps/details?id=com.GarroTro";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Only the browser is registered for the store page, and checkActivities makes an
        // unresolved intent fail to start. The app therefore falls back to the web page.
        shadowOf(app()).checkActivities(true);
        openFromDrawer(main, "Rate the app");
        assertEquals(page, shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerTakesNonPersonalizedRequestAndHidesWhileTheKeyboardIsUp() {
        MainActivity main = launch();
        AdView banner = main.findViewById(R.id.adView);
        // npa set to 1 in the AdMob adapter extras asks for non-personalized ads.
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // A keyboard counts past 15/100 of the height; a navigation bar's gap does not.
        View ads = main.findViewById(R.id.layoutAds);
        // The cut-off is exclusive. With a root 1000 high, bar is 150, so a 151 keyboard hides the
        // ads and a 150 one shows them again.
        int bar = (int) (root(main).getHeight() * 0.15);
        showKeyboard(main, bar + 1);
        assertEquals(View.GONE, ads.getVisibility());
        showKeyboard(main, bar);
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    private BackupActivity openBackup(MainActivity main) {
        openFromDrawer(main, "Backup");
        Intent started = shadowOf(app()).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so BackupActivity is built
        // here from that same intent.
        assertEquals(BackupActivity.class.getName(), started.getComponent().getClassName());
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, started).setup().get();
        idle();
        return backup;
    }

    /** Taps the first backup row, then a button of the dialog that it opens. */
    private static void tapBackupButton(ListView list, int button) {
        // Assumes at least one row; its click opens the dialog found as the latest.
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    /** The rating prompt if it shows. */
    private static Dialog ratingPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing and holds the rate view counts.
            if (dialog.isShowing() && dialog.findViewById(RatingRes.IdRes.rate) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The host's part of a soft keyboard of the given height: the window's visible frame (here the
     * display's, as Robolectric reports it) loses that much at the bottom, and the window is laid
     * out again.
     */
    private static void showKeyboard(Activity activity, int keyboardHeight) {
        // The root height is read before the display shrinks, so the keyboard height is taken off
        // the current root height.
        int height = root(activity).getHeight();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height - keyboardHeight);
        activity.findViewById(R.id.rootlayout).requestLayout();
        idle();
    }
}
