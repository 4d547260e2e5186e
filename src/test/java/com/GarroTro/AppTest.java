package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.GarroTro.converter.ConverterServer;
import com.GarroTro.fragments.NoteEditorFragment;
import com.GarroTro.model.Label;
import com.GarroTro.model.Note;
import com.GarroTro.utils.EditorExtend;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;

/**
 * Runs the app as a user does: from the launcher (ConsentActivity) to the screen it opens. The
 * host's part only is given here: granted permissions, the consent choice, idle loopers, the
 * converter, and the store as an earlier session left it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The web PDF converter; a test that converts starts it with hostConverter. */
    protected final ConverterServer converter = new ConverterServer();

    @After
    public void stopConverter() {
        converter.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ConsentActivity.class);
    }

    /** Launches with storage granted and follows to the main screen. */
    protected MainActivity launch() {
        grantStorage();
        return launch(launcherIntent());
    }

    /**
     * Starts ConsentActivity with the intent, answers a consent form that shows (non-personalized
     * ads) and starts the activity that the launcher opens.
     */
    protected MainActivity launch(Intent intent) {
        Robolectric.buildActivity(ConsentActivity.class, intent).setup();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    // ---- the store as an earlier session left it

    protected Box<Note> noteBox() {
        return ((MainApp) app()).getBoxStore().boxFor(Note.class);
    }

    protected Box<Label> labelBox() {
        return ((MainApp) app()).getBoxStore().boxFor(Label.class);
    }

    protected Label storeLabel(String title) {
        Label label = new Label();
        label.setTitle(title);
        labelBox().put(label);
        return label;
    }

    protected Note storeNote(String title, String html, Label... labels) {
        Note note = new Note();
        note.setTitle(title);
        note.setDescription(html);
        note.setShortDescription(html);
        note.setStripDescription(html.replaceAll("<[^>]*>", ""));
        note.labels.addAll(List.of(labels));
        noteBox().put(note);
        return note;
    }

    // ---- the drawer

    /** Swipes from the left edge of the screen: the drawer opens. */
    protected static void openDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.drawer);
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 310, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 310, 0));
        idle();
    }

    /** Opens the drawer, taps its row and lets the screens' fade end. */
    protected static MainActivity openFromDrawer(MainActivity main, String row) {
        openDrawer(main);
        tapText(main.findViewById(R.id.navigation_view), row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The drawer rows that show the text: opens the drawer, looks, closes it with Back. */
    protected static List<TextView> drawerRows(MainActivity main, String text) {
        openDrawer(main);
        List<TextView> rows = findTexts(main.findViewById(R.id.navigation_view), text);
        main.onBackPressed();
        idle();
        return rows;
    }

    /** The note count that the drawer shows beside the label. */
    protected static String badge(MainActivity main, String label) {
        TextView row = drawerRows(main, label).get(0);
        ViewGroup parent = (ViewGroup) row.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(row) + 1)).getText().toString();
    }

    // ---- lists and the toolbar

    protected static void search(MainActivity main, String query) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
        idle();
    }

    protected static void longPress(View root, String text) {
        View view = findTexts(root, text).get(0);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        idle();
    }

    /** The action bar of the selection (action mode) that shows, or null. */
    protected static ViewGroup selectionBar(Activity activity) {
        ActionMenuView menu = selectionMenu(root(activity));
        return menu == null ? null : (ViewGroup) menu.getParent();
    }

    /** Picks an item of the selection's action bar (shown or in its overflow). */
    protected static void actionItem(Activity activity, int id) {
        selectionMenu(root(activity)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static ActionMenuView selectionMenu(View view) {
        if (view instanceof ActionMenuView && view.getParent().getClass().getSimpleName()
                .equals("ActionBarContextView") && view.isShown()) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = selectionMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- dialogs

    /** Taps a button of the alert dialog that showed last. */
    protected static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Checks the question that showed last and answers it yes. */
    protected static void confirm(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps the swatch of the colour in the colour picker that shows. */
    protected static void pickColour(String hex) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no swatch " + hex, !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    // ---- the editor

    /** Opens a new note with the notes list's add action. */
    protected static void addNote(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.addnote).getActionView().performClick();
        idle();
    }

    /** Opens a new note from the empty notes list, names it and types its text. */
    protected static void writeNote(MainActivity main, String title, String html) {
        main.findViewById(R.id.noNotes).performClick();
        idle();
        ((EditText) main.findViewById(R.id.nameConvert)).setText(title);
        typeInEditor(main, html);
    }

    /** The editor shown in the main screen, if any. */
    protected static NoteEditorFragment editor(MainActivity main) {
        return (NoteEditorFragment) main.getFragmentManager().findFragmentByTag("CheckConvertFrament");
    }

    /** The editor page finishes loading; returns the last script that the editor sent it. */
    protected static String loadPage(Activity activity) {
        WebView page = activity.findViewById(R.id.editor_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** Types into the editor page: the page reports its HTML through its bridge. */
    protected static void typeInEditor(Activity activity, String html) {
        EditorExtend page = activity.findViewById(R.id.editor_view);
        page.onTextChange(html);
        idle();
    }

    // ---- converting to PDF

    /**
     * The host's part: the converter runs at the address the app reads, the app has its signing
     * certificate, and the device's external storage has the free space (in 4 KiB blocks).
     */
    protected void hostConverter(int freeBlocks) throws IOException {
        app().getSharedPreferences("p", Context.MODE_PRIVATE).edit()
                .putString("ConverterUrl", converter.start()).commit();
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.GarroTro").signatures =
                new Signature[]{new Signature("0123abcd")};
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks, freeBlocks);
    }

    /** Taps convert and waits (at most a minute) for the dialog that ends it; gives its title. */
    protected static String convert(MainActivity main) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.imageBrowseConvert).performClick();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != before && latest.isShowing()) {
                return String.valueOf(shadowOf(latest).getTitle());
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog after converting");
    }

    /** A file in the folder where the app saves its PDFs. */
    protected static File pdf(String name) {
        return new File(Environment.getExternalStorageDirectory(), "texttopdf/" + name);
    }

    // ---- what shows

    /** The shown TextViews whose text equals the given text. */
    protected static List<TextView> findTexts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** Taps the first shown view with the text, or the nearest clickable parent of it. */
    protected static void tapText(View root, String text) {
        List<TextView> found = findTexts(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
