/*
 * Drives the note editor through the shared launch helpers and checks two kinds of result: the
 * last JavaScript the editor handed to its WebView page, and the notes left in the store.
 * openNewEditor is the common entry. It launches, clears the one-time hint, adds a note, fires the
 * page's load-finished callback and clears the hint again, so later taps can be read back through
 * script. Pictures return through receiveResult and are handled by a background task, so
 * awaitNewScript polls the page until its last script changes.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;
import com.divyanshu.draw.activity.DrawingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

public class EditorTest extends AppTest {

    @Test
    public void formatsTextFromTheEditorToolbar() {
        MainActivity main = openNewEditor();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(6);
        idle();
        // The spinner's seventh entry (position 6) is expected to send font size 18. assertSent
        // compares the whole last script, so each step is checked before the next tap replaces it.
        assertSent(main, "'fontSize', 18");

        // The colour button opens a picker dialog, and pickColour finds the swatch by its content
        // description.
        tap(main, R.id.text_fore_color);
        pickColour("#F44336");
        assertSent(main, "'foreColor', '#F44336'");
        tap(main, R.id.text_back_color);
        pickColour("#2196F3");
        assertSent(main, "'backColor', '#2196F3'");

        // Undo and redo send bare commands with no arguments.
        tap(main, R.id.undo);
        assertSent(main, "'undo'");
        tap(main, R.id.redo);
        assertSent(main, "'redo'");

        tap(main, R.id.insert_table);
        // Columns are typed before rows, and the script lists them in that order: 3 then 2.
        answerDialog(R.id.column_count, "3", R.id.row_count, "2");
        assertSent(main, "'insertTable', 3, 2");

        tap(main, R.id.insert_link);
        // The page answers the question for its selection with a JSON string.
        shadowOf(page(main)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Docs\"");
        // Letting the looper run after the callback is what shows the link dialog.
        idle();
        // A second field of 0 means the dialog has only the link field to fill.
        answerDialog(R.id.link_to, "https://example.org", 0, null);
        // The selection goes in exactly as the page returned it, as a JSON string. The address is
        // JSON-quoted with each slash written as \/.
        assertSent(main, "'createLink', \"Docs\", \"https:\\/\\/example.org\"");
    }

    @Test
    public void tableWithAnEmptyOrTooLargeFieldInsertsNothing() {
        MainActivity main = openNewEditor();
        // Each rejected dialog must leave the page's last script untouched, so this snapshot is
        // compared at the end.
        String before = script(main);
        tap(main, R.id.insert_table);
        // A row count of a lone space counts as empty.
        answerDialog(R.id.column_count, "3", R.id.row_count, " ");
        tap(main, R.id.insert_table);
        answerDialog(R.id.column_count, "", R.id.row_count, "2");
        tap(main, R.id.insert_table);
        // 99999999999 is above the int maximum of 2147483647, so it cannot be parsed as a count.
        answerDialog(R.id.column_count, "99999999999", R.id.row_count, "2");
        assertEquals(before, script(main));
    }

    @Test
    public void insertsAPickedImageAndADrawing() throws Exception {
        MainActivity main = openNewEditor();
        tap(main, R.id.insert_image);
        // The gallery request must use request code 1, because the drawing request below uses 2.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // The started intent carries the real content request inside its EXTRA_INTENT extra.
        Intent asked = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());

        // The gallery hands back a picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands back a blank 300x200 PNG for this Uri when the editor opens
        // it.
        shadowOf(main.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(png(300, 200)));
        // The snapshot is taken before the result arrives, so awaitNewScript can tell the image
        // script from earlier ones.
        String before = script(main);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String sent = awaitNewScript(main, before);
        assertImagePasted(sent);

        tap(main, R.id.insert_drawing);
        IntentForResult draw = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, draw.requestCode);
        assertEquals(DrawingActivity.class.getName(), draw.intent.getComponent().getClassName());
        // The drawing screen hands back its picture.
        before = script(main);
        // The drawing screen returns raw image bytes in the "bitmap" extra rather than a Uri.
        shadowOf(main).receiveResult(draw.intent, Activity.RESULT_OK,
                new Intent().putExtra("bitmap", png(200, 150)));
        assertImagePasted(awaitNewScript(main, before));
    }

    @Test
    public void editorMenuColoursCopiesSharesArchivesDuplicatesAndBins() {
        MainActivity main = openNewEditor();
        EditText title = main.findViewById(R.id.nameConvert);
        title.setText("Plan");
        typeInEditor(main, "<p>Buy <b>milk</b></p>");
        // The note is saved first, so that archive, copy and delete act on a stored note.
        tap(main, R.id.save);

        shadowOf(main).clickMenuItem(R.id.action_color);
        idle();
        pickColour("#F44336");
        // 0xFFF44336 is the picked #F44336 with full alpha.
        assertEquals(0xFFF44336, ((ColorDrawable) title.getBackground()).getColor());

        shadowOf(main).clickMenuItem(R.id.copytext);
        ClipData clip = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip();
        // The clip holds the HTML as typed, and plain text with the tags stripped; trim drops any
        // surrounding whitespace.
        assertEquals("<p>Buy <b>milk</b></p>", clip.getItemAt(0).getHtmlText());
        assertEquals("Buy milk", clip.getItemAt(0).getText().toString().trim());

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Buy milk", share.getStringExtra(Intent.EXTRA_TEXT).trim());

        shadowOf(main).clickMenuItem(R.id.action_archive);
        idle();
        // The archived note is found through its isArchive flag, and it keeps both its title and
        // the picked colour as a hex string.
        List<Note> archived = noteBox().query().equal(NoteEntityInfo.isArchiveProperty, true).build().find();
        assertEquals(1, archived.size());
        assertEquals("Plan", archived.get(0).getTitle());
        assertEquals("#F44336", archived.get(0).getBkColor());

        // Copying opens the duplicate in the editor under the same title.
        shadowOf(main).clickMenuItem(R.id.copyNote);
        idle();
        assertEquals("Plan", ((EditText) main.findViewById(R.id.nameConvert)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.action_delete);
        idle();
        List<Note> binned = noteBox().query().equal(NoteEntityInfo.isDeletedProperty, true).build().find();
        assertEquals(1, binned.size());
        assertEquals("<p>Buy <b>milk</b></p>", binned.get(0).getDescription());
        // The ids differ, so the note binned here is the copy and the archived original was left
        // alone.
        assertTrue(binned.get(0).getId() != archived.get(0).getId());
    }

    @Test
    public void storedNoteReachesThePageEscaped() {
        MainActivity main = openNewEditor();
        ((EditText) main.findViewById(R.id.nameConvert)).setText("Paths");
        // The text holds a quote, a newline and a backslash, each of which must be escaped for the
        // JavaScript string literal.
        typeInEditor(main, "<p>say \"hi\"</p>\n<p>C:\\dir</p>");
        main.onBackPressed();
        idle();
        tapText(root(main), "Paths");
        loadPage(main);
        // Traced: "hi" becomes \"hi\", the newline becomes <br />, and C:\dir becomes C:\\dir. The
        // result is assigned to abc and then set as the page's content.
        assertEquals("var abc = \"<p>say \\\"hi\\\"</p><br /><p>C:\\\\dir</p>\";"
                + "$('#summernote').summernote('code', abc);", script(main));
    }

    @Test
    public void aNoteGoneFromTheStoreOpensAsANewOne() {
        Note gone = storeNote("Gone", "<p>old</p>");
        MainActivity main = launch();
        // The note is removed after the list has shown its row, so the tap reaches a row whose
        // note no longer exists.
        noteBox().remove(gone);
        tapText(root(main), "Gone");
        EditText title = main.findViewById(R.id.nameConvert);
        assertEquals("", title.getText().toString());
        title.setText("Again");
        main.onBackPressed();
        idle();
        // Only the new note is stored, so the first note found carries the title typed after
        // reopening.
        assertEquals("Again", noteBox().query().build().find().get(0).getTitle());
    }

    /** Launches and opens a new note with the notes list's add action; its page has loaded. */
    private MainActivity openNewEditor() {
        MainActivity main = launch();
        dismissHint();
        addNote(main);
        loadPage(main);
        dismissHint();
        return main;
    }

    /** Lets the screen's one-time hint show and taps its GOT IT. */
    private static void dismissHint() {
        // Advancing the clock by one second lets the delayed hint dialog appear before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "GOT IT");
    }

    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.editor_view);
    }

    private static String script(Activity activity) {
        return shadowOf(page(activity)).getLastEvaluatedJavascript();
    }

    private static void assertSent(Activity activity, String arguments) {
        assertEquals("$('#summernote').summernote(" + arguments + ");", script(activity));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types into up to two fields of the dialog that shows and taps its positive button. */
    private static void answerDialog(int field, String text, int field2, String text2) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        // A second field of 0 skips the second text field.
        if (field2 != 0) {
            ((EditText) dialog.findViewById(field2)).setText(text2);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the editor's background task to send the page a new script. */
    private static String awaitNewScript(Activity activity, String before) throws Exception {
        // The loop allows up to 1500 rounds of a 20 ms sleep (about 30 s) plus the time each idle
        // takes. The background task runs off the main looper, so waiting is needed.
        for (int i = 0; i < 1500; i++) {
            idle();
            String now = script(activity);
            // The null check covers a page that has been sent no script yet.
            if (now != null && !now.equals(before)) {
                return now;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the page got no new script");
    }

    /** The page was given an image tag with the picture's JPEG bytes inline, at the cursor. */
    private static void assertImagePasted(String sent) {
        // The script is a JavaScript string literal, so the tag's quotes appear as \". It must end
        // by pasting the built HTML at the cursor.
        assertTrue(sent, sent.contains("<img src=\\\"data:image/jpeg;base64,/9j/")
                && sent.endsWith("$('#summernote').summernote('pasteHTML', pastetext);"));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The blank RGB image is encoded to PNG with the JVM's ImageIO, not Android's Bitmap.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
