/*
 * Checks that three views of the labels stay in step: the list on screen, the drawer's rows and
 * count badges, and the Label objects in the store as read by storedLabels. Tests seed the store
 * with storeLabel and storeNote before launching, then drive the screens. addLabel types a name
 * into the add field, and renameLabel walks the label's dialogs in a fixed order: tap the label,
 * choose Edit, type, save.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toolbar;

import com.GarroTro.model.Label;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Labels: the labels screen, labelling a note from the editor, and the drawer. */
public class LabelsTest extends AppTest {

    private List<String> storedLabels() {
        List<String> titles = new ArrayList<>();
        // A query with no conditions returns every stored label.
        for (Label label : labelBox().query().build().find()) {
            titles.add(label.getTitle());
        }
        return titles;
    }

    private static void addLabel(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.editLabel)).setText(name);
        main.findViewById(R.id.addLabel).performClick();
        idle();
    }

    /** Taps the label in the list, then Edit, types the name and saves it. */
    private static void renameLabel(View list, String label, String name) {
        tapText(list, label);
        // The label's dialog uses the neutral button for Edit and, as the delete steps show, the
        // positive button for Delete.
        tapDialogButton(AlertDialog.BUTTON_NEUTRAL);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_to_display))
                .setText(name);
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void labelsAreAddedRenamedAndDeleted() {
        MainActivity main = openFromDrawer(launch(), "Create new label");
        View list = main.findViewById(R.id.listViewNotes);
        // An empty name must store nothing.
        addLabel(main, "");
        assertEquals(0, storedLabels().size());
        addLabel(main, "Work");
        assertEquals(1, findTexts(list, "Work").size());
        assertEquals(1, drawerRows(main, "Work").size());

        // The list and drawer then show exactly "Job", so the spaces around the new name are
        // dropped.
        renameLabel(list, "Work", " Job ");
        assertEquals("Label Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, findTexts(list, "Job").size());
        assertEquals(1, drawerRows(main, "Job").size());

        tapText(list, "Job");
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Label Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedLabels().size());
        // With no labels left, the list's empty placeholder shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
        assertEquals(0, drawerRows(main, "Job").size());
        // The drawer's fixed "Create new label" row stays after the last label is gone.
        assertEquals(1, drawerRows(main, "Create new label").size());
    }

    @Test
    public void searchFiltersLabelsAndTheSelectionDeletesSeveral() {
        // Trip is stored with a note on it, so it can be checked later that deleting other labels
        // leaves its count alone.
        storeNote("Rome", "", storeLabel("Trip"));
        MainActivity main = openFromDrawer(launch(), "Create new label");
        View list = main.findViewById(R.id.listViewNotes);
        addLabel(main, "Home");
        addLabel(main, "Homework");
        // The lower-case query matches both "Home" and "Homework", so matching ignores case.
        search(main, "home");
        assertEquals(0, findTexts(list, "Trip").size());
        assertEquals(1, findTexts(list, "Homework").size());

        // The long press starts the selection with Home, and tapping Homework adds it. The "2" in
        // the action bar counts them.
        longPress(list, "Home");
        tapText(list, "Homework");
        assertEquals(1, findTexts(root(main), "2").size());
        tapText(list, "Homework");
        // Tapping Homework twice unselects and then reselects it, so both labels are still
        // selected when delete runs.
        tapText(list, "Homework");
        actionItem(main, R.id.action_delete);
        // The confirmation dialog has an empty title.
        confirm("", "Delete Label(s) ?");
        assertEquals("Label(s) Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Trip"), storedLabels());
        assertEquals(0, drawerRows(main, "Home").size() + drawerRows(main, "Homework").size());
        // Rome still carries Trip, so its badge counts one note.
        assertEquals("1", badge(main, "Trip"));

        // A name of only spaces is refused, and Trip keeps its name.
        renameLabel(list, "Trip", "  ");
        assertEquals(List.of("Trip"), storedLabels());
        assertEquals(1, findTexts(list, "Trip").size());
    }

    @Test
    public void aNoteIsLabelledFromTheEditorAndShowsItsTags() {
        MainActivity main = launch();
        addNote(main);
        ((EditText) main.findViewById(R.id.nameConvert)).setText("Shopping");
        typeInEditor(main, "<p>Buy milk</p>");
        main.findViewById(R.id.save).performClick();
        idle();

        // The label picker is opened from the editor's menu on the saved note, and labels added
        // there are listed with a tick box.
        shadowOf(main).clickMenuItem(R.id.action_label);
        idle();
        View list = main.findViewById(R.id.listViewNotes);
        addLabel(main, "Errands");
        addLabel(main, "Weekly");
        tapText(list, "Errands");
        tapText(list, "Weekly");
        ((ViewGroup) findTexts(list, "Weekly").get(0).getParent()).getChildAt(0).performClick();
        idle();
        main.onBackPressed();
        idle();
        // The first Back leaves the picker and the second leaves the editor, returning to the
        // notes list.
        main.onBackPressed();
        idle();

        View notes = main.findViewById(R.id.listViewNotes);
        assertEquals(1, findTexts(notes, "Shopping").size());
        assertEquals(1, findTexts(notes, "Errands").size());
        assertEquals(0, findTexts(notes, "Weekly").size());
        assertEquals("1", badge(main, "Errands"));
        // A label with no notes shows an empty badge, not "0".
        assertEquals("", badge(main, "Weekly"));
    }

    @Test
    public void anEmptyNewNoteListsTheLabelsButStoresNoTick() {
        storeLabel("Errands");
        MainActivity main = launch();
        addNote(main);
        shadowOf(main).clickMenuItem(R.id.action_label);
        idle();
        View list = main.findViewById(R.id.listViewNotes);
        tapText(list, "Errands");

        // Tapping the label's row on an unsaved, empty note leaves its box unticked.
        CheckBox tick = (CheckBox) ((ViewGroup) findTexts(list, "Errands").get(0).getParent()).getChildAt(0);
        assertFalse(tick.isChecked());
        // No note is stored, and the empty badge confirms that no tie was made.
        assertEquals(0, noteBox().query().build().find().size());
        assertEquals("", badge(main, "Errands"));
    }

    @Test
    public void theDrawerReachesEveryScreenAndEachLabelsNotes() {
        Label trips = storeLabel("Trips");
        storeLabel("Unused");
        storeNote("Rome", "", trips);
        storeNote("Oslo", "", trips);
        storeNote("Taxes", "");
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Each pair is a drawer row and the toolbar title it should produce; "EDIT" leads to the
        // Labels screen. Ending on "Notes" returns to the notes list before the badges are
        // checked.
        String[][] screens = {{"EDIT", "Labels"}, {"Labels", "Labels"},
                {"Create new label", "Labels"}, {"Archive", "Archive"}, {"Bin", "Deleted Notes"},
                {"Saved PDFs", "Downloads"}, {"Settings", "Settings"}, {"About", "About"},
                {"Notes", "Notes"}};
        for (String[] screen : screens) {
            openFromDrawer(main, screen[0]);
            assertEquals(screen[1], toolbar.getTitle().toString());
        }
        openFromDrawer(main, "Backup");
        // Backup starts a separate activity, so the toolbar title is not checked for it.
        assertEquals(BackupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals("2", badge(main, "Trips"));
        assertEquals("", badge(main, "Unused"));
        openFromDrawer(main, "Trips");
        assertEquals("Trips", toolbar.getTitle().toString());
        View list = main.findViewById(R.id.listViewNotes);
        // Both Trips notes show and the unlabelled one does not.
        assertEquals(2, findTexts(list, "Rome").size() + findTexts(list, "Oslo").size());
        assertEquals(0, findTexts(list, "Taxes").size());
    }
}
