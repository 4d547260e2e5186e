/*
 * Starts the app through ConsentActivity with different intents and checks which screen
 * MainActivity shows and what the editor page is given. launch answers any consent form with
 * non-personalized ads; the personalized test builds ConsentActivity itself so it can press the
 * positive button. For shared content, pageHtml pulls the HTML back out of the script the editor
 * sends its page. imageWidths decodes each embedded picture to compare sizes and order.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 1-3 and 22: launch and consent, sharing text and images into the app, and Back. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherSettlesConsentAndOpensTheNotesList() {
        MainActivity main = launch();
        assertTrue(main.getFragmentManager().findFragmentByTag("NotesFragment") != null);
        // With an empty store the list's "no notes" placeholder is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void personalizedConsentIsKeptAndItsAdRequestsCarryNoNpa() {
        grantStorage();
        // ConsentActivity is built here instead of through launch, because launch would answer the
        // form with the negative button.
        Robolectric.buildActivity(ConsentActivity.class, launcherIntent()).setup();
        idle();
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The choice is kept both in the "adConsent" preferences and in the consent library's
        // status.
        assertTrue(app().getSharedPreferences("adConsent", 0).getBoolean("ConsentFlag", false));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app()).getConsentStatus());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // Null means the banner's request has no AdMob network extras, where the npa flag would be
        // placed.
        assertNull(npa(main));

        // The second launch opens the main screen without a form and keeps the choice.
        ShadowAlertDialog.reset();
        main = launch(launcherIntent());
        // ShadowAlertDialog was reset just before, so null proves the second launch showed no
        // form.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(npa(main));
    }

    /** The ad network extras of the banner's last request (where the npa extra goes). */
    private static Bundle npa(MainActivity main) {
        AdView banner = main.findViewById(R.id.adView);
        return banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void sharedTextOpensTheEditorOnIt() {
        grantStorage();
        MainActivity main = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared \"words\"\nline two")
                .setClass(app(), ConsentActivity.class));
        assertNotNull(editor(main));
        // pageHtml puts the quotes back, so the only change shown is the newline turned into <br
        // />.
        assertEquals("Shared \"words\"<br />line two", pageHtml(main));
    }

    @Test
    public void sendToAndMailAutoSendOpenTheEditorOnTheText() {
        grantStorage();
        String[] actions = {Intent.ACTION_SENDTO, "com.google.android.gm.action.AUTO_SEND"};
        for (String action : actions) {
            // Both actions carry a mailto Uri and text in EXTRA_TEXT.
            MainActivity main = launch(new Intent(action, Uri.parse("mailto:a@b.example"))
                    .putExtra(Intent.EXTRA_TEXT, "text by " + action)
                    .setClass(app(), ConsentActivity.class));
            assertNotNull(action, editor(main));
            assertEquals("text by " + action, pageHtml(main));
        }
        // The shared text is used once: the next launch shows the notes list.
        MainActivity main = launch(launcherIntent());
        assertNull(editor(main));
    }

    @Test
    public void aStartWithoutActionTypeOrPicturesStillOpensTheNotesList() {
        grantStorage();
        // Intents missing an action, a type or any image stream must all fall back to the notes
        // list.
        Intent[] intents = {new Intent(), new Intent(Intent.ACTION_SEND),
                new Intent(Intent.ACTION_SEND).setType("image/png"),
                new Intent(Intent.ACTION_SEND_MULTIPLE),
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")};
        for (Intent intent : intents) {
            MainActivity main = launch(intent.setClass(app(), ConsentActivity.class));
            assertNotNull(main.getFragmentManager().findFragmentByTag("NotesFragment"));
        }
    }

    @Test
    public void sharedImageOpensTheEditorWithItEmbedded() {
        grantStorage();
        // AsyncTask work runs at once on the calling thread, so the image is embedded before the
        // page loads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = launch(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, picture("1", 30, 20))
                .setClass(app(), ConsentActivity.class));
        assertNotNull(editor(main));
        String html = pageHtml(main);
        assertTrue(html, html.contains("<img src=\"data:image/jpeg;base64,"));
        // The embedded JPEG decodes to the 30 px width given for the Uri.
        assertEquals(30, imageWidths(html).get(0).intValue());
    }

    @Test
    public void sharedImagesComeInReverseOrderBeforeTheSharedText() {
        grantStorage();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(picture("1", 30, 20));
        uris.add(picture("2", 40, 20));
        MainActivity main = launch(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .putExtra(Intent.EXTRA_TEXT, "caption")
                .setClass(app(), ConsentActivity.class));
        String html = pageHtml(main);
        // The pictures were given as widths 30 then 40, and the page holds them as 40 then 30.
        assertEquals("[40, 30]", imageWidths(html).toString());
        // The shared text follows the pictures, after a closing style tag.
        assertTrue(html, html.endsWith("</style>caption"));
    }

    @Test
    public void backInTheEditorSavesTheNote() {
        MainActivity main = launch();
        writeNote(main, "Groceries", "<p>milk</p>");
        main.onBackPressed();
        idle();
        assertNull(editor(main));
        assertEquals(1, findTexts(root(main), "Groceries").size());
        // The list row shows the note's text with its tags stripped.
        assertEquals(1, findTexts(root(main), "milk").size());
    }

    @Test
    public void backTwiceOnTheNotesListLeaves() {
        MainActivity main = launch();
        main.onBackPressed();
        idle();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second Back finishes the activity without any looper run in between.
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusingTheStoragePermissionClosesTheApp() {
        // Storage is not granted, so MainActivity asks for it.
        MainActivity main = launch(launcherIntent());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is answered with the same request code the activity used.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    /**
     * A picture of the size under a content Uri of the name. The host's MediaStore (Robolectric's
     * legacy graphics) makes the picture from the size given for the Uri.
     */
    private static Uri picture(String name, int width, int height) {
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Robolectric builds the bitmap for this Uri at the hinted size.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        return uri;
    }

    /** The HTML the editor sent to its page last, once the page has loaded. */
    private static String pageHtml(MainActivity main) {
        String script = loadPage(main);
        String start = "var abc = \"";
        String end = "\";$('#summernote').summernote('code', abc);";
        assertTrue(script, script.startsWith(start) && script.endsWith(end));
        String html = script.substring(start.length(), script.length() - end.length());
        // Only \" is unescaped; other escapes in the script stay as they are.
        return html.replace("\\\"", "\"");
    }

    /** The widths of the data: pictures in the HTML, in order. */
    private static ArrayList<Integer> imageWidths(String html) {
        ArrayList<Integer> widths = new ArrayList<>();
        // The capture group takes the base64 payload up to the closing quote. Each payload is
        // decoded and its width is added in page order.
        Matcher m = Pattern.compile("<img src=\"data:image/jpeg;base64,([^\"]*)\"").matcher(html);
        while (m.find()) {
            byte[] bytes = Base64.decode(m.group(1), Base64.DEFAULT);
            widths.add(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        }
        return widths;
    }
}
