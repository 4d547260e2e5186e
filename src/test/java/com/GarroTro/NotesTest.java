package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.GarroTro.model.Label;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;

/** Jobs 4 to 6: write a note, the notes list with its search, and selecting notes. */
public class NotesTest extends AppTest {

    // ---- job 4: write a note

    @Test
    public void writeNoteIsStoredReopenedAndUpdated() {
        MainActivity main = launch();
        main.findViewById(R.id.noNotes).performClick();
        idle();
        title(main).setText("Shopping");
        typeInEditor(main, "<p>Milk</p>");
        main.findViewById(R.id.save).performClick();
        idle();
        assertOnlyNote("Shopping", "<p>Milk</p>");

        typeInEditor(main, "<p>Milk and eggs</p>");
        shadowOf(main).clickMenuItem(R.id.save);
        idle();
        assertOnlyNote("Shopping", "<p>Milk and eggs</p>");

        main.onBackPressed();
        idle();
        tapText(root(main), "Shopping");
        assertEquals("Shopping", title(main).getText().toString());
        assertTrue(pageLoaded(main).contains("<p>Milk and eggs</p>"));
        title(main).setText("Groceries");
        typeInEditor(main, "<p>Bread</p>");
        main.onBackPressed();
        idle();
        assertOnlyNote("Groceries", "<p>Bread</p>");
        assertEquals(1, findTexts(root(main), "Groceries").size());
    }

    @Test
    public void newNoteIsStoredOnlyWithContentAndKeepsAShortText() {
        MainActivity main = launch();
        addNote(main);
        pageLoaded(main);
        main.onBackPressed();
        idle();
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());

        addNote(main);
        String text = new String(new char[150]).replace('\0', 'a');
        typeInEditor(main, "<p>" + text + "</p>");
        main.onBackPressed();
        idle();
        Note note = stored().get(0);
        assertEquals(text.substring(0, 100), note.getShortDescription());
        assertEquals(text, note.getStripDescription());

        tapText(root(main), text.substring(0, 100));
        typeInEditor(main, "<p>short</p>");
        title(main).setText("");
        main.findViewById(R.id.save).performClick();
        note = stored().get(0);
        assertEquals("short", note.getShortDescription());
        assertEquals("", note.getTitle());
    }

    // ---- job 5: notes list

    @Test
    public void notesListShowsTwoColumnsAndSearchMarksTheMatch() {
        Note alpha = seed("Alpha", "<b>Milk</b> and eggs", "#FF8800");
        alpha.labels.add(label("Home"));
        box().a(alpha);
        seed("Beta", "bread", null);
        Note gamma = seed("Gamma", "archived", null);
        gamma.setIs_archive(true);
        box().a(gamma);
        Note delta = seed("Delta", "binned", null);
        delta.setIs_deleted(true);
        box().a(delta);
        MainActivity main = launch();
        View root = root(main);

        ViewGroup columns = (ViewGroup) ((ViewGroup) main.findViewById(R.id.listViewNotes)).getChildAt(0);
        assertEquals(2, columns.getChildCount());
        assertEquals(1, findTexts(columns.getChildAt(0), "Alpha").size());
        assertEquals(1, findTexts(columns.getChildAt(1), "Beta").size());
        assertTrue(findTexts(root, "Gamma").isEmpty());
        assertTrue(findTexts(root, "Delta").isEmpty());
        View card = card(root, "Alpha");
        assertEquals(1, findTexts(card, "Milk and eggs").size());
        assertEquals(1, findTexts(card, "Home").size());
        assertEquals(0xFFFF8800, colour(card));
        assertEquals(0xFFFFFFFF, colour(card(root, "Beta")));

        search(main, "eggs");
        assertTrue(findTexts(root, "Beta").isEmpty());
        assertMarked(findTexts(root, "Milk and eggs").get(0), 9, 13);
    }

    @Test
    public void searchMatchesTitleOrStrippedTextIgnoringCase() {
        seed("Alpha", "<b>Milk</b> and eggs", null);
        seed("Beta", "bread", null);
        MainActivity main = launch();
        View root = root(main);

        search(main, "bET");
        assertTrue(findTexts(root, "Alpha").isEmpty());
        assertMarked(findTexts(root, "Beta").get(0), 0, 3);

        search(main, "MILK AND");
        assertTrue(findTexts(root, "Beta").isEmpty());
        assertMarked(findTexts(root, "Milk and eggs").get(0), 0, 8);

        search(main, "");
        assertEquals(1, findTexts(root, "Alpha").size());
        assertEquals(1, findTexts(root, "Beta").size());
    }

    // ---- job 6: select several notes

    @Test
    public void selectedNotesAreArchivedColouredAndBinned() {
        seed("Alpha", "a", null);
        seed("Beta", "b", null);
        seed("Gamma", "c", null);
        MainActivity main = launch();
        View root = root(main);

        card(root, "Alpha").performLongClick();
        card(root, "Beta").performClick();
        idle();
        assertEquals(1, findTexts(modeBar(main), "2").size());
        modeMenu(main).getMenu().performIdentifierAction(R.id.action_archive, 0);
        idle();
        assertEquals(2, box().e().a(NoteEntityInfo.isArchiveProperty, true).b().d().size());
        assertTrue(findTexts(root, "Alpha").isEmpty());
        assertTrue(findTexts(root, "Beta").isEmpty());

        card(root, "Gamma").performLongClick();
        idle();
        tapText(modeBar(main), "Colour");
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> swatches = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(swatches, "#F44336",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        idle();
        assertEquals("#F44336", stored().get(2).getBkColor());
        assertEquals(0xFFF44336, colour(card(root, "Gamma")));

        card(root, "Gamma").performLongClick();
        idle();
        modeMenu(main).getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Notes ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(stored().get(2).getIs_deleted());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void tappingTogglesSelectionAndDeselectingTheLastEndsIt() {
        seed("Alpha", "a", null);
        seed("Beta", "b", null);
        MainActivity main = launch();
        View root = root(main);

        card(root, "Alpha").performLongClick();
        card(root, "Beta").performClick();
        card(root, "Alpha").performClick();
        idle();
        assertEquals(1, findTexts(modeBar(main), "1").size());
        assertEquals(0x33000000, colour(card(root, "Beta")));
        assertEquals(0xFFFFFFFF, colour(card(root, "Alpha")));

        card(root, "Beta").performClick();
        idle();
        assertNull(modeMenu(main));
        assertEquals(0xFFFFFFFF, colour(card(root, "Beta")));
        tapText(root, "Alpha");
        assertEquals("Alpha", title(main).getText().toString());
    }

    // ---- helpers

    private Box<Note> box() {
        return ((MainApp) app()).getBoxStore().c(Note.class);
    }

    private List<Note> stored() {
        return box().e().b().d();
    }

    /** A note left in the store by an earlier session. */
    private Note seed(String title, String html, String colour) {
        Note note = new Note();
        note.setTitle(title);
        note.setDescription(html);
        note.setShortDescription(html);
        note.setStripDescription(html.replaceAll("<[^>]*>", ""));
        note.setBkColor(colour);
        box().a(note);
        return note;
    }

    private static Label label(String title) {
        Label label = new Label();
        label.setTitle(title);
        return label;
    }

    private void assertOnlyNote(String title, String html) {
        List<Note> notes = stored();
        assertEquals(1, notes.size());
        assertEquals(title, notes.get(0).getTitle());
        assertEquals(html, notes.get(0).getDescription());
    }

    private static EditText title(MainActivity main) {
        return main.findViewById(R.id.nameConvert);
    }

    private static void addNote(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.addnote).getActionView().performClick();
        idle();
    }

    /** The editor page finishes loading; returns the last script that the editor sent it. */
    private static String pageLoaded(MainActivity main) {
        WebView page = main.findViewById(R.id.editor_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static void search(MainActivity main, String query) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
        idle();
    }

    private static void assertMarked(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(start, text.getSpanStart(marks[0]));
        assertEquals(end, text.getSpanEnd(marks[0]));
    }

    private static View card(View root, String title) {
        return (View) findTexts(root, title).get(0).getParent().getParent();
    }

    private static int colour(View card) {
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }

    /** The menu of the action mode that the notes list started (not the toolbar's), if any. */
    private static ActionMenuView modeMenu(MainActivity main) {
        List<ActionMenuView> found = new ArrayList<>();
        collectMenus(root(main), found);
        for (ActionMenuView menu : found) {
            if (!(menu.getParent() instanceof Toolbar)) {
                return menu;
            }
        }
        return null;
    }

    private static View modeBar(MainActivity main) {
        return (View) modeMenu(main).getParent();
    }

    private static void collectMenus(View view, List<ActionMenuView> found) {
        if (view instanceof ActionMenuView) {
            found.add((ActionMenuView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMenus(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
