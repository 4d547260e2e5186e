/*
 * Lists the notes that are neither deleted nor archived from the ObjectBox store in a two-column
 * staggered grid, optionally narrowed to notes linked to one label whose id comes in as "LabelID"
 * in the arguments. A tap opens NoteEditorFragment; a long press starts a contextual action mode
 * in which taps toggle notes in selectedNotes, and its menu deletes (after a confirm dialog),
 * archives or recolours the selection. Each change re-reads every selected note by id and writes
 * it back, then loadNotes refreshes the shared notes list, the adapter and the empty view.
 * setupViews must run before loadNotes, which needs the adapter and empty view it creates.
 */
package com.GarroTro.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.GarroTro.MainActivity;
import com.GarroTro.MainApp;
import com.GarroTro.R;
import com.GarroTro.adapter.NoteAdapter;
import com.GarroTro.model.Label;
import com.GarroTro.model.LabelEntityInfo;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;
import com.GarroTro.utils.AlertHelper;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class NotesFragment extends Fragment implements NoteAdapter.NoteListener, AlertHelper.AlertCallback, ColorPickerDialogListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate but not used anywhere else in this class.
     */
    private String arg1, arg2;
    AlertHelper confirmDialog;
    RecyclerView recyclerView;
    ActionMode actionMode;
    RelativeLayout emptyView;
    /**
     * True while the contextual action mode is open; it makes onNoteClick toggle selection instead
     * of opening the editor.
     */
    boolean selectionMode = false;
    /**
     * Holds the notes picked during multiselection; a new list replaces it whenever a selection
     * starts and when the action mode ends.
     */
    List<Note> selectedNotes = new ArrayList<>();
    /**
     * The list last loaded by loadNotes; toggleSelection indexes it by adapter position.
     */
    List<Note> notes;
    Snackbar snackbar = null;
    Menu menu;
    private Box<Note> noteBox;
    private Box<Label> labelBox;
    private Query<Label> labelQuery;
    private NoteAdapter notesAdapter;
    private SharedPreferences prefs;
    /**
     * Zero means no label filter: loadNotes then shows every note that is not deleted or archived.
     */
    private long labelId = 0;
    private String labelName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            arg1 = getArguments().getString(ARG_PARAM1);
            arg2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Notes");

        View view = layoutInflater.inflate(R.layout.fragment_notes_fragments, viewGroup, false);


        // Both boxes come from the application-wide BoxStore, so writes here are visible to the
        // other screens that share it.
        BoxStore store = ((MainApp) getActivity().getApplication()).getBoxStore();
        noteBox = store.boxFor(Note.class);
        labelBox = store.boxFor(Label.class);

        Bundle bundle = getArguments();
        // Without arguments the fragment stays unfiltered with the "Notes" title; with arguments
        // it looks the label up by the given id.
        if (bundle != null) {
            labelId = bundle.getLong("LabelID", 0);
            labelQuery = labelBox.query().equal(LabelEntityInfo.idProperty, labelId).build();
            Label label = labelQuery.findFirst();
            // When no label has that id, the activity is sent back to the plain notes screen
            // instead of showing a filter for a missing label.
            if (label != null) {
                labelName = label.getTitle();
                toolbar.setTitle(labelName);
            } else {
                ((MainActivity) getActivity()).navigateTo(R.id.notes, null);
            }
        }

        setupViews(view);

        loadNotes();

        return view;
    }

    /**
     * Finishing an open action mode here also runs onDestroyActionMode, which clears the
     * selection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionMode != null)
            actionMode.finish();

        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    // MULTISELECTION FUNCTIONALITY
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Keeps the action mode's menu so other code in the fragment can reach it.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            NotesFragment.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
            switch (item.getItemId()) {
                // Dialog id 1 is the value onPositiveClick checks before moving the selection to
                // the bin.
                case R.id.action_delete: // ask before deleting the selected rows

                    confirmDialog.showSimpleDialog("", "Delete Notes ?", "DELETE", "CANCEL", 1, false);
                    return true;
                // Each note is fetched fresh by id before the flag is set, so the blanked
                // description held in memory by loadNotes is not written back.
                case R.id.action_archive:
                    for (Note selectedNote : selectedNotes) {
                        Note noteToUpdate = noteBox.get(selectedNote.getId());
                        noteToUpdate.setIs_archive(true);
                        noteBox.put(noteToUpdate);
                    }
                    loadNotes();
                    // Finishing the mode also runs onDestroyActionMode, which resets the selection
                    // and reloads a second time.
                    if (actionMode != null)
                        actionMode.finish();

                    snackbar = Snackbar.make(recyclerView, "Moved to Archive.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    return true;
                case R.id.action_color:
                    // dialog id 3 is matched in onColorSelected
                    ColorPickerDialog.newBuilder()
                            .setDialogId(3)
                            .setDialogTitle(R.string.dialog_note_back_color)
                            .a(false)
                            .b(true)
                            .show(getActivity());
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode and selectionMode lets the next long press start a new action
            // mode; the reload redraws the cards without selection marks.
            actionMode = null;
            selectionMode = false;
            selectedNotes = new ArrayList<>();
            loadNotes();
        }
    };

    // QUERIES
    private void loadNotes() {
        // Both branches skip deleted and archived notes and sort by id, so the grid order is
        // creation order as ids are assigned.
        if (labelId == 0) {
            notes = noteBox.query()
                    .equal(NoteEntityInfo.isDeletedProperty, false)
                    .equal(NoteEntityInfo.isArchiveProperty, false)
                    .order(NoteEntityInfo.idProperty)
                    .build()
                    .find();
        } else {
            QueryBuilder<Note> qb = noteBox.query()
                    .equal(NoteEntityInfo.isDeletedProperty, false)
                    .equal(NoteEntityInfo.isArchiveProperty, false);
            // The link condition keeps only notes whose labels relation contains a label with this
            // id.
            qb.link(NoteEntityInfo.labelsRelation).equal(LabelEntityInfo.idProperty, labelId);

            notes = qb.order(NoteEntityInfo.idProperty).build().find();
        }
        // Descriptions are blanked only on these in-memory copies; the stored notes keep theirs as
        // long as these objects are never put back.
        for (Note note : notes) {
            note.setDescription("");
        }
        // The adapter gets the selection too, so it can mark selected cards when it redraws.
        notesAdapter.setNotes(notes, selectedNotes);

        if (notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops menu items from the activity or an earlier inflate from being shown
        // twice.
        menu.clear();
        inflater.inflate(R.menu.notes_filter, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                notesAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                notesAdapter.filter(query);
                return true;
            }
        });
        ImageView addNoteButton = (ImageView) menu.findItem(R.id.addnote).getActionView();
        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, null);
            }
        });
        // singleUse("1") means this hint on the add button is shown only once for that id, not
        // every time the menu is built.
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(addNoteButton)
                .setDismissText("GOT IT")
                .setContentText("Add Note (Text, Image) & Save to PDF")
                .setDelay(500)
                .setMaskColour(R.color.colorAccent)
                .singleUse("1")
                .show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not acted on here; all handling is left to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).showBackButton();

        MainActivity.hideKeyboard(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    protected void setupViews(View view) {
        emptyView = view.findViewById(R.id.noNotes);

        confirmDialog = new AlertHelper(getContext(), this);

        recyclerView = view.findViewById(R.id.listViewNotes);
        // Two vertical columns; moving items between spans lets the grid fill gaps that appear
        // when cards of different heights change.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        notesAdapter = new NoteAdapter(getActivity(), this);
        recyclerView.setAdapter(notesAdapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, null);
            }
        });


        // A non-empty "share_url" in the "p" preferences makes the fragment open the note editor
        // right away, on top of this list.
        prefs = getActivity().getSharedPreferences("p", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(prefs.getString("share_url", ""))) {
            ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, null);
        }

    }


    /**
     * The note is looked up before the mode check, though only the editor branch uses it, passing
     * its id as "NoteID".
     */
    @Override
    public void onNoteClick(int position) {
        Note noteData = notesAdapter.getNote(position);
        if (selectionMode) {
            toggleSelection(position);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("NoteID", noteData.getId());
            ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, bundle);
        }
    }

    @Override
    public void onNoteLongClick(int position) {

        // The first long press starts a fresh selection and the action mode; later long presses
        // only toggle, as a tap would.
        if (!selectionMode) {
            selectedNotes = new ArrayList<>();
            selectionMode = true;
            // Start the CAB using the ActionMode.Callback defined above
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionModeCallback);
            }
        }
        toggleSelection(position);

    }

    /**
     * Matches by id rather than object identity, because every loadNotes call creates new Note
     * objects that would never equal the stored ones.
     */
    public void toggleSelection(int position) {
        Boolean found = false;
        if (actionMode != null) {
            for (Note selectedNote : selectedNotes) {
                if (selectedNote.getId() == notes.get(position).getId()) {
                    found = true;
                    selectedNotes.remove(selectedNote);
                    break;
                }
            }
            // Not found means the note was unselected, so it is added; e.g. long pressing a note
            // once selects it and sets the title to "1".
            if (!found) {
                selectedNotes.add(notes.get(position));
            }
            // Unselecting the last note empties the title and ends the mode, which reloads and
            // leaves selection mode.
            if (selectedNotes.size() > 0) {
                actionMode.setTitle("" + selectedNotes.size());
            } else {
                actionMode.setTitle("");
                if (actionMode != null)
                    actionMode.finish();
            }
            loadNotes();
        }
    }

    /**
     * Only the delete confirmation (dialog id 1) with a non-empty selection changes data; the
     * notes are marked deleted, not removed from the box.
     */
    @Override
    public void onPositiveClick(int from) {
        if (from == 1 && selectedNotes.size() > 0) {
            for (Note selectedNote : selectedNotes) {
                Note noteToUpdate = noteBox.get(selectedNote.getId());
                noteToUpdate.setIs_deleted(true);
                noteBox.put(noteToUpdate);
            }
            loadNotes();
            if (actionMode != null)
                actionMode.finish();
            snackbar = Snackbar.make(recyclerView, "Moved to Bin.", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // Only the note colour dialog (id 3) changes data, but the reload and ending of the action
        // mode below run for any dialog id.
        if (dialogId == 3) {
            // Each selected note is used only for its id, because loadNotes blanked its
            // description; writing selectedNote itself back would store the empty description.
            for (Note selectedNote : selectedNotes) {
                Note noteToUpdate = noteBox.get(selectedNote.getId());
                // The mask drops the alpha byte and %06X pads to six uppercase hex digits: color
                // 0xFF3366CC becomes 0x3366CC and is stored as "#3366CC", and 0xFF0000FF becomes
                // "#0000FF".
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                noteToUpdate.setBkColor(hexColor);
                noteBox.put(noteToUpdate);
            }
        }
        loadNotes();
        if (actionMode != null)
            actionMode.finish();
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
