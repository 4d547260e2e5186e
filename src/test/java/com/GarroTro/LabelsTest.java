package com.GarroTro;

import static com.GarroTro.OrganizeTest.actionItem;
import static com.GarroTro.OrganizeTest.badge;
import static com.GarroTro.OrganizeTest.drawerRows;
import static com.GarroTro.OrganizeTest.longPress;
import static com.GarroTro.OrganizeTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Toolbar;

import com.GarroTro.model.Label;
import com.GarroTro.model.Note;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

/** Labels: the labels screen, labelling a note from the editor, and the drawer. */
public class LabelsTest extends AppTest {

    private List<String> storedLabels() {
        List<String> titles = new ArrayList<>();
        for (Label label : ((MainApp) app()).getBoxStore().c(Label.class).e().b().d()) {
            titles.add(label.getTitle());
        }
        return titles;
    }

    private static void addLabel(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.editLabel)).setText(name);
        main.findViewById(R.id.addLabel).performClick();
        idle();
    }

    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    @Test
    public void labelsAreAddedRenamedAndDeleted() {
        MainActivity main = openFromDrawer(launch(), "Create new label");
        View list = main.findViewById(R.id.listViewNotes);
        addLabel(main, "");
        assertEquals(0, storedLabels().size());
        addLabel(main, "Work");
        assertEquals(1, findTexts(list, "Work").size());
        assertEquals(1, drawerRows(main, "Work").size());

        tapText(list, "Work");
        dialogButton(AlertDialog.BUTTON_NEUTRAL);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.text_to_display)).setText(" Job ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Label Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, findTexts(list, "Job").size());
        assertEquals(1, drawerRows(main, "Job").size());

        tapText(list, "Job");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Label Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedLabels().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void searchFiltersLabelsAndTheSelectionDeletesSeveral() {
        MainActivity main = openFromDrawer(launch(), "Create new label");
        View list = main.findViewById(R.id.listViewNotes);
        addLabel(main, "Home");
        addLabel(main, "Homework");
        addLabel(main, "Trip");
        search(main, "home");
        assertEquals(0, findTexts(list, "Trip").size());
        assertEquals(1, findTexts(list, "Homework").size());

        longPress(list, "Home");
        tapText(list, "Homework");
        assertEquals(1, findTexts(root(main), "2").size());
        tapText(list, "Homework");
        tapText(list, "Homework");
        actionItem(main, R.id.action_delete);
        OrganizeTest.confirm("", "Delete Label(s) ?");
        assertEquals("Label(s) Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Trip"), storedLabels());

        tapText(list, "Trip");
        dialogButton(AlertDialog.BUTTON_NEUTRAL);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.text_to_display)).setText("  ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Trip"), storedLabels());
        assertEquals(1, findTexts(list, "Trip").size());
    }

    @Test
    public void aNoteIsLabelledFromTheEditorAndShowsItsTags() {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.addnote).getActionView().performClick();
        idle();
        ((EditText) main.findViewById(R.id.nameConvert)).setText("Shopping");
        typeInEditor(main, "<p>Buy milk</p>");
        main.findViewById(R.id.save).performClick();
        idle();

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
        main.onBackPressed();
        idle();

        View notes = main.findViewById(R.id.listViewNotes);
        assertEquals(1, findTexts(notes, "Shopping").size());
        assertEquals(1, findTexts(notes, "Errands").size());
        assertEquals(0, findTexts(notes, "Weekly").size());
        assertEquals("1", badge(main, "Errands"));
        assertEquals("", badge(main, "Weekly"));
    }

    @Test
    public void anEmptyNewNoteListsTheLabelsButStoresNoTick() {
        Label errands = new Label();
        errands.setTitle("Errands");
        ((MainApp) app()).getBoxStore().c(Label.class).a(errands);
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.addnote).getActionView().performClick();
        idle();
        shadowOf(main).clickMenuItem(R.id.action_label);
        idle();
        tapText(main.findViewById(R.id.listViewNotes), "Errands");

        assertEquals(0, ((MainApp) app()).getBoxStore().c(Note.class).e().b().d().size());
        assertEquals("", badge(main, "Errands"));
    }

    @Test
    public void theDrawerReachesEveryScreenAndEachLabelsNotes() {
        Box<Label> labels = ((MainApp) app()).getBoxStore().c(Label.class);
        Label trips = new Label();
        trips.setTitle("Trips");
        labels.a(trips);
        Label unused = new Label();
        unused.setTitle("Unused");
        labels.a(unused);
        Box<Note> notes = ((MainApp) app()).getBoxStore().c(Note.class);
        for (String title : new String[]{"Rome", "Oslo", "Taxes"}) {
            Note note = new Note();
            note.setTitle(title);
            if (!title.equals("Taxes")) {
                note.labels.add(trips);
            }
            notes.a(note);
        }
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        String[][] screens = {{"EDIT", "Labels"}, {"Labels", "Labels"},
                {"Create new label", "Labels"}, {"Archive", "Archive"}, {"Bin", "Deleted Notes"},
                {"Saved PDFs", "Downloads"}, {"Settings", "Settings"}, {"About", "About"},
                {"Notes", "Notes"}};
        for (String[] screen : screens) {
            openFromDrawer(main, screen[0]);
            assertEquals(screen[1], toolbar.getTitle().toString());
        }
        openFromDrawer(main, "Backup");
        assertEquals(BackupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals("2", badge(main, "Trips"));
        assertEquals("", badge(main, "Unused"));
        openFromDrawer(main, "Trips");
        assertEquals("Trips", toolbar.getTitle().toString());
        View list = main.findViewById(R.id.listViewNotes);
        assertEquals(2, findTexts(list, "Rome").size() + findTexts(list, "Oslo").size());
        assertEquals(0, findTexts(list, "Taxes").size());
    }

    private static void search(MainActivity main, String query) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        SearchView box = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        box.setQuery(query, false);
        idle();
    }
}
