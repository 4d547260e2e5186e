/*
 * Checks the Archive and Bin screens opened from the drawer: which notes each lists, how selection
 * toggles, and the unarchive, restore, move-to-bin, colour, permanent-delete and empty-bin
 * actions. Notes are seeded with their archive and deleted flags through store. Results are then
 * read from the latest toast, from views found by text, and from the ObjectBox rows, counted per
 * flag or looked up by title.
 */
package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.GarroTro.model.Label;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.objectbox.Property;

/** Archive and bin, reached from the drawer. */
public class OrganizeTest extends AppTest {

    /** An archived or binned note, or one in neither, as an earlier session left it. */
    private Note store(String title, boolean archived, boolean deleted, Label... labels) {
        // The flags are set after storeNote and saved again with put, so the screens launched
        // later read the final values.
        Note note = storeNote(title, "<b>" + title + "</b> body", labels);
        note.setIs_archive(archived);
        note.setIs_deleted(deleted);
        noteBox().put(note);
        return note;
    }

    private Note stored(String title) {
        // This is a linear scan that returns the first note with an equal title, or null when none
        // has it. A note deleted for good therefore yields null.
        for (Note note : noteBox().query().build().find()) {
            if (note.getTitle().equals(title)) {
                return note;
            }
        }
        return null;
    }

    private long count(Property<Note> property, boolean value) {
        // Counts the notes whose boolean property equals value, whatever their other flag is.
        return noteBox().query().equal(property, value).build().find().size();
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
        // With its only note unarchived, the archive shows its empty view, and the note appears in
        // the Notes list again.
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

        // Selecting Alpha and Beta gives 2. Tapping each again deselects both, which closes the
        // selection bar.
        longPress(root, "Alpha");
        tapText(root, "Beta");
        assertEquals(1, findTexts(root, "2").size());
        tapText(root, "Beta");
        tapText(root, "Alpha");
        assertNull(selectionBar(main));

        longPress(root, "Alpha");
        tapText(root, "Gamma");
        // Alpha and Gamma move to the bin with their content kept, so two notes carry the deleted
        // flag.
        actionItem(main, R.id.action_delete);
        confirm("", "Delete Notes ?");
        assertEquals("Moved to bin.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, findTexts(root, "Alpha").size());
        assertTrue(stored("Alpha").getIs_deleted());
        assertEquals("<b>Alpha</b> body", stored("Alpha").getDescription());
        assertEquals(2, count(NoteEntityInfo.isDeletedProperty, true));

        longPress(root, "Beta");
        // Picking a colour closes the bar and changes only the stored colour, not the description.
        tapText(root, "Colour");
        pickColour("#F44336");
        assertNull(selectionBar(main));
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
        Label trash = storeLabel("Trash");
        store("Second", false, true, trash);
        store("Third", true, true, trash);
        MainActivity main = openFromDrawer(launch(), "Bin");
        View root = root(main);

        // Tapping the only selected note deselects it and ends selection.
        longPress(root, "First");
        tapText(root, "First");
        assertNull(selectionBar(main));
        longPress(root, "First");
        actionItem(main, R.id.action_delete);
        confirm("", "Permanently Delete Notes ?");
        assertEquals("Notes permanently deleted !", ShadowToast.getTextOfLatestToast());
        // Permanent deletion removes the row itself, not just a flag.
        assertEquals(null, stored("First"));
        // Third is both archived and binned and is still listed here, so Second and Third appear
        // once each.
        assertEquals(2, findTexts(root, "Second").size() + findTexts(root, "Third").size());

        // With nothing selected, the delete menu item empties the whole bin after its own
        // confirmation.
        shadowOf(main).clickMenuItem(R.id.action_delete);
        confirm("Empty Bin ?", "All notes in Bin will be permanently deleted");
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotesBin).getVisibility());
        assertEquals(0, count(NoteEntityInfo.isDeletedProperty, true));
        // Only Live and Archived remain, and the Trash label's badge is empty once both of its
        // notes are gone.
        assertEquals(2, noteBox().query().build().find().size());
        assertEquals("", badge(main, "Trash"));
    }
}
