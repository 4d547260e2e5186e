package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.GarroTro.model.Label;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.List;

/** Archive and bin, reached from the drawer. */
public class OrganizeTest extends AppTest {

    private Box<Note> notes() {
        return ((MainApp) app()).getBoxStore().c(Note.class);
    }

    private Note store(String title, boolean archived, boolean deleted, Label... labels) {
        Note note = new Note();
        note.setTitle(title);
        note.setDescription("<b>" + title + "</b> body");
        note.setShortDescription(title + " body");
        note.setIs_archive(archived);
        note.setIs_deleted(deleted);
        note.labels.addAll(List.of(labels));
        notes().a(note);
        return note;
    }

    private Note stored(String title) {
        for (Note note : notes().e().b().d()) {
            if (note.getTitle().equals(title)) {
                return note;
            }
        }
        return null;
    }

    private long count(Property<Note> property, boolean value) {
        return notes().e().a(property, value).b().d().size();
    }

    /** Swipes from the left edge of the screen: the drawer opens. */
    static void openDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.drawer);
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 310, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 310, 0));
        idle();
    }

    static MainActivity openFromDrawer(MainActivity main, String row) {
        openDrawer(main);
        tapText(main.findViewById(R.id.navigation_view), row);
        return main;
    }

    /** The drawer rows that show the text: opens the drawer, looks, closes it with Back. */
    static List<TextView> drawerRows(MainActivity main, String text) {
        openDrawer(main);
        List<TextView> rows = findTexts(main.findViewById(R.id.navigation_view), text);
        main.onBackPressed();
        idle();
        return rows;
    }

    /** The note count that the drawer shows beside the label. */
    static String badge(MainActivity main, String label) {
        TextView row = drawerRows(main, label).get(0);
        ViewGroup parent = (ViewGroup) row.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(row) + 1)).getText().toString();
    }

    static void longPress(View root, String text) {
        View view = findTexts(root, text).get(0);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        idle();
    }

    /** Picks an item of the selection's action bar (shown or in its overflow). */
    static void actionItem(MainActivity main, int id) {
        ActionMenuView bar = findActionBar(root(main));
        bar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static ActionMenuView findActionBar(View view) {
        if (view instanceof ActionMenuView && view.getParent().getClass().getSimpleName()
                .equals("ActionBarContextView") && view.isShown()) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = findActionBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean selecting(MainActivity main) {
        return findActionBar(root(main)) != null;
    }

    static void confirm(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void archiveListsArchivedNotesAndUnarchivesTheSelection() {
        store("Kept", false, false);
        store("Old plan", true, false);
        MainActivity main = openFromDrawer(launch(), "Archive");
        View root = root(main);
        assertEquals(1, findTexts(root, "Old plan").size());
        assertEquals(0, findTexts(root, "Kept").size());

        longPress(root, "Old plan");
        assertEquals(1, findTexts(root, "1").size());
        actionItem(main, R.id.action_unarchive);

        assertEquals("Notes Unarchived.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, findTexts(root, "Old plan").size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotesArkhive).getVisibility());
        assertEquals(0, count(NoteEntityInfo.isArchiveProperty, true));
        openFromDrawer(main, "Notes");
        assertEquals(1, findTexts(root(main), "Old plan").size());
    }

    @Test
    public void archiveSelectionTogglesThenGoesToTheBinOrTakesAColour() {
        store("Alpha", true, false);
        store("Beta", true, false);
        store("Gamma", true, false);
        MainActivity main = openFromDrawer(launch(), "Archive");
        View root = root(main);

        longPress(root, "Alpha");
        tapText(root, "Beta");
        assertEquals(1, findTexts(root, "2").size());
        tapText(root, "Beta");
        tapText(root, "Alpha");
        assertFalse(selecting(main));

        longPress(root, "Alpha");
        tapText(root, "Gamma");
        actionItem(main, R.id.action_delete);
        confirm("", "Delete Notes ?");
        assertEquals("Moved to bin.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, findTexts(root, "Alpha").size());
        assertTrue(stored("Alpha").getIs_deleted());
        assertEquals("<b>Alpha</b> body", stored("Alpha").getDescription());
        assertEquals(2, count(NoteEntityInfo.isDeletedProperty, true));

        longPress(root, "Beta");
        tapText(root, "Colour");
        Dialog picker = ShadowDialog.getLatestDialog();
        View red = findByDescription(picker.getWindow().getDecorView(), "#F44336");
        red.performClick();
        idle();
        assertFalse(selecting(main));
        Note beta = stored("Beta");
        assertEquals("#F44336", beta.getBkColor());
        assertEquals("<b>Beta</b> body", beta.getDescription());
    }

    @Test
    public void binListsBinnedNotesAndRestoresTheSelection() {
        store("Live", false, false);
        store("Binned", false, true);
        MainActivity main = openFromDrawer(launch(), "Bin");
        View root = root(main);
        assertEquals(1, findTexts(root, "Binned").size());
        assertEquals(0, findTexts(root, "Live").size());

        longPress(root, "Binned");
        actionItem(main, R.id.action_restore);

        assertEquals("Notes restored.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotesBin).getVisibility());
        assertEquals("<b>Binned</b> body", stored("Binned").getDescription());
        openFromDrawer(main, "Notes");
        assertEquals(1, findTexts(root(main), "Binned").size());
    }

    @Test
    public void binDeletesTheSelectionForGoodAndEmptiesTheBin() {
        store("Live", false, false);
        store("Archived", true, false);
        store("First", false, true);
        Label trash = new Label();
        trash.setTitle("Trash");
        ((MainApp) app()).getBoxStore().c(Label.class).a(trash);
        store("Second", false, true, trash);
        store("Third", true, true, trash);
        MainActivity main = openFromDrawer(launch(), "Bin");
        View root = root(main);

        longPress(root, "First");
        tapText(root, "First");
        assertFalse(selecting(main));
        longPress(root, "First");
        actionItem(main, R.id.action_delete);
        confirm("", "Permanently Delete Notes ?");
        assertEquals("Notes permanently deleted !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored("First"));
        assertEquals(2, findTexts(root, "Second").size() + findTexts(root, "Third").size());

        shadowOf(main).clickMenuItem(R.id.action_delete);
        confirm("Empty Bin ?", "All notes in Bin will be permanently deleted");
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotesBin).getVisibility());
        assertEquals(0, count(NoteEntityInfo.isDeletedProperty, true));
        assertEquals(2, notes().e().b().d().size());
        assertEquals("", badge(main, "Trash"));
    }

    static View findByDescription(View view, String description) {
        if (description.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
