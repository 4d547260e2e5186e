/*
 * Drives the notes screens of MainActivity through the AppTest helpers: writing and saving a note,
 * the two-column list with search highlighting, and multi-selection with archive, colour and bin
 * actions. Each test seeds the ObjectBox note box or types through the UI, then runs queued work
 * with idle(). It then checks both the stored Note rows and the views found by their text. The
 * helpers at the end read back the whole box, find a note's card as the grandparent of its title
 * view, and read the card's background colour.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;

import org.junit.Test;

import java.util.List;

/** Jobs 4 to 6: write a note, the notes list with its search, and selecting notes. */
public class NotesTest extends AppTest {

    // ---- job 4: write a note

    @Test
    public void writeNoteIsStoredReopenedAndUpdated() {
        // Three routes save the same note: the save view, the save menu item, and leaving the
        // editor with back. assertOnlyNote after each one shows the row is updated in place and
        // not duplicated.
        MainActivity main = launch();
        writeNote(main, "Shopping", "<p>Milk</p>");
        main.findViewById(R.id.save).performClick();
        idle();
        assertOnlyNote("Shopping", "<p>Milk</p>");

        typeInEditor(main, "<p>Milk and eggs</p>");
        shadowOf(main).clickMenuItem(R.id.save);
        idle();
        assertOnlyNote("Shopping", "<p>Milk and eggs</p>");

        // Back returns to the list, and tapping the title reopens the stored note, whose title and
        // page HTML must come back as saved.
        main.onBackPressed();
        idle();
        tapText(root(main), "Shopping");
        assertEquals("Shopping", title(main).getText().toString());
        assertTrue(loadPage(main).contains("<p>Milk and eggs</p>"));
        title(main).setText("Groceries");
        typeInEditor(main, "<p>Bread</p>");
        main.onBackPressed();
        idle();
        assertOnlyNote("Groceries", "<p>Bread</p>");
        // After the rename only one Groceries card is listed, so the old card was replaced and not
        // kept beside the new one.
        assertEquals(1, findTexts(root(main), "Groceries").size());
    }

    @Test
    public void newNoteIsStoredOnlyWithContentAndKeepsAShortText() {
        MainActivity main = launch();
        // An editor left without typed content stores nothing, so the box stays empty and the
        // empty-list view shows.
        addNote(main);
        loadPage(main);
        main.onBackPressed();
        idle();
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());

        addNote(main);
        // The text is 150 'a' characters: the short description keeps the first 100, and the
        // stripped description holds all 150 without the p tags.
        String text = new String(new char[150]).replace('\0', 'a');
        typeInEditor(main, "<p>" + text + "</p>");
        main.onBackPressed();
        idle();
        Note note = stored().get(0);
        assertEquals(text.substring(0, 100), note.getShortDescription());
        assertEquals(text, note.getStripDescription());
    }

    // ---- job 5: notes list

    @Test
    public void notesListShowsTwoColumnsAndSearchMarksTheMatch() {
        // Alpha gets a label and a colour, Gamma is archived and Delta is binned. Each flag is set
        // after storeNote and written back with put before launch, so the list is built from the
        // final rows.
        Note alpha = storeNote("Alpha", "<b>Milk</b> and eggs", storeLabel("Home"));
        alpha.setBkColor("#FF8800");
        noteBox().put(alpha);
        storeNote("Beta", "bread");
        Note gamma = storeNote("Gamma", "archived");
        gamma.setIs_archive(true);
        noteBox().put(gamma);
        Note delta = storeNote("Delta", "binned");
        delta.setIs_deleted(true);
        noteBox().put(delta);
        MainActivity main = launch();
        View root = root(main);

        // The list's first child holds the columns: Alpha lands in the first, Beta in the second,
        // and the archived and binned notes are left out.
        ViewGroup columns = (ViewGroup) ((ViewGroup) main.findViewById(R.id.listViewNotes)).getChildAt(0);
        assertEquals(2, columns.getChildCount());
        assertEquals(1, findTexts(columns.getChildAt(0), "Alpha").size());
        assertEquals(1, findTexts(columns.getChildAt(1), "Beta").size());
        assertTrue(findTexts(root, "Gamma").isEmpty());
        assertTrue(findTexts(root, "Delta").isEmpty());
        View card = card(root, "Alpha");
        // The card shows the description without its bold tags, the label name and the stored
        // colour. A note with no colour is white.
        assertEquals(1, findTexts(card, "Milk and eggs").size());
        assertEquals(1, findTexts(card, "Home").size());
        assertEquals(0xFFFF8800, colour(card));
        assertEquals(0xFFFFFFFF, colour(card(root, "Beta")));

        // In Milk and eggs the e of eggs is at index 9, so the single mark runs from 9 to end
        // index 13.
        search(main, "eggs");
        assertTrue(findTexts(root, "Beta").isEmpty());
        assertMarked(findTexts(root, "Milk and eggs").get(0), 9, 13);
    }

    @Test
    public void searchMatchesTheTitleIgnoringCaseAndAnEmptyQueryShowsAll() {
        storeNote("Alpha", "<b>Milk</b> and eggs");
        storeNote("Beta", "bread");
        MainActivity main = launch();
        View root = root(main);

        // bET matches the title Beta regardless of case, so the mark covers characters 0 to 3.
        search(main, "bET");
        assertTrue(findTexts(root, "Alpha").isEmpty());
        assertMarked(findTexts(root, "Beta").get(0), 0, 3);

        search(main, "");
        assertEquals(1, findTexts(root, "Alpha").size());
        assertEquals(1, findTexts(root, "Beta").size());
    }

    // ---- job 6: select several notes

    @Test
    public void selectedNotesAreArchivedColouredAndBinned() {
        storeNote("Alpha", "a");
        storeNote("Beta", "b");
        storeNote("Gamma", "c");
        MainActivity main = launch();
        View root = root(main);

        // A long press starts selection with Alpha and a plain click adds Beta, so the bar reads
        // 2.
        card(root, "Alpha").performLongClick();
        card(root, "Beta").performClick();
        idle();
        assertEquals(1, findTexts(selectionBar(main), "2").size());
        actionItem(main, R.id.action_archive);
        assertEquals(2, noteBox().query().equal(NoteEntityInfo.isArchiveProperty, true).build().find().size());
        assertTrue(findTexts(root, "Alpha").isEmpty());
        assertTrue(findTexts(root, "Beta").isEmpty());

        card(root, "Gamma").performLongClick();
        idle();
        // Index 2 is taken to be Gamma, the third note stored. The chosen colour is both saved and
        // painted on the card.
        tapText(selectionBar(main), "Colour");
        pickColour("#F44336");
        assertEquals("#F44336", stored().get(2).getBkColor());
        assertEquals(0xFFF44336, colour(card(root, "Gamma")));

        card(root, "Gamma").performLongClick();
        idle();
        actionItem(main, R.id.action_delete);
        // After confirmation the note is only flagged as deleted. With all three notes off the
        // list, the empty view shows.
        confirm("", "Delete Notes ?");
        assertTrue(stored().get(2).getIs_deleted());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void tappingTogglesSelectionAndDeselectingTheLastEndsIt() {
        storeNote("Alpha", "a");
        storeNote("Beta", "b");
        MainActivity main = launch();
        View root = root(main);

        // Tapping Alpha again drops it, so the count reads 1. Beta keeps the selected tint
        // 0x33000000 and Alpha returns to white.
        card(root, "Alpha").performLongClick();
        card(root, "Beta").performClick();
        card(root, "Alpha").performClick();
        idle();
        assertEquals(1, findTexts(selectionBar(main), "1").size());
        assertEquals(0x33000000, colour(card(root, "Beta")));
        assertEquals(0xFFFFFFFF, colour(card(root, "Alpha")));

        // Deselecting the last note ends selection, so selectionBar yields null. A later tap then
        // opens the editor instead of selecting.
        card(root, "Beta").performClick();
        idle();
        assertNull(selectionBar(main));
        assertEquals(0xFFFFFFFF, colour(card(root, "Beta")));
        tapText(root, "Alpha");
        assertEquals("Alpha", title(main).getText().toString());
    }

    // ---- helpers

    private List<Note> stored() {
        // The query has no conditions, so archived and binned notes are included.
        return noteBox().query().build().find();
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

    private static void assertMarked(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(start, text.getSpanStart(marks[0]));
        assertEquals(end, text.getSpanEnd(marks[0]));
    }

    private static View card(View root, String title) {
        // The first view showing the title is used, and the card is two levels above it.
        return (View) findTexts(root, title).get(0).getParent().getParent();
    }

    private static int colour(View card) {
        // The background is cast to GradientDrawable and the default of its colour state list is
        // the value compared.
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }
}
