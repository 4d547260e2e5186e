/*
 * Lists the notes that are archived but not binned, in a two-column staggered grid read from the
 * ObjectBox note box. A tap opens the note in the editor. A long press starts a contextual action
 * mode that selects notes for moving to the bin (after a confirm dialog), unarchiving or
 * recoloring. The fields notes, selectedNotes, selectionMode and actionMode are shared by the
 * callbacks. Every change ends in refreshNotes, which reloads the list and passes the current
 * selection to the adapter. Ending the action mode by any path clears the selection.
 */
package com.GarroTro.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.GarroTro.MainActivity;
import com.GarroTro.MainApp;
import com.GarroTro.R;
import com.GarroTro.adapter.NoteAdapter;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;
import com.GarroTro.utils.AlertHelper;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple fragment subclass listing the archived notes.
 */
public class ArchiveFragment extends Fragment implements NoteAdapter.NoteListener, AlertHelper.AlertCallback, ColorPickerDialogListener {

    private String paramOne;
    private String paramTwo;


    private NoteAdapter noteAdapter;
    RecyclerView recyclerView;
    ActionMode actionMode;
    Menu actionMenu;
    RelativeLayout emptyView;
    AlertHelper dialogHelper;

    /**
     * Latest query result; toggleSelection indexes into it by the adapter position, so it must be
     * reloaded whenever the adapter's list changes.
     */
    List<Note> notes;
    boolean selectionMode = false;
    /**
     * Holds the list copies of the notes, which are matched by id rather than by identity because
     * refreshNotes loads new objects each time.
     */
    List<Note> selectedNotes = new ArrayList<>();
    Snackbar snackbar = null;
    /**
     * Set in onCreateView before the first refreshNotes; every query and update goes through it.
     */
    private Box<Note> noteBox;


    /**
     * Action mode actions
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select_archive, menu);
            // Kept so the contextual menu can be reached after creation.
            actionMenu = menu;
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_delete:
                    // Dialog id 1 is what onPositiveClick checks to move the selection to the bin.
                    dialogHelper.showSimpleDialog("", "Delete Notes ?", "Delete", "CANCEL", 1, false);
                    return true;
                case R.id.action_unarchive:
                    if (selectedNotes.size() > 0) {
                        for (Note note : selectedNotes) {
                            // Each note is re-read from the box by id instead of writing back the
                            // list entry, whose description refreshNotes has set to empty.
                            Note noteToUpdate = noteBox.get(note.getId());
                            noteToUpdate.setIs_archive(false);
                            noteBox.put(noteToUpdate);
                        }
                        refreshNotes();
                        if (actionMode != null) {
                            // Finishing runs onDestroyActionMode, which clears the selection and
                            // reloads again.
                            actionMode.finish();
                        }
                        snackbar = Snackbar.make(recyclerView, "Notes Unarchived.", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    return true;
                case R.id.action_color:
                    // Dialog id 4 is matched in onColorSelected, which applies the picked color to the
                    // selection.
                    ColorPickerDialog.newBuilder().setDialogId(4)
                            .setDialogTitle(R.string.dialog_note_back_color)
                            .a(false)
                            .b(true)
                            .show(getActivity());
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every exit, whether from the back button, an empty selection or finish(), so
            // selection mode always ends in a consistent state.
            actionMode = null;
            selectionMode = false;
            selectedNotes = new ArrayList<>();
            refreshNotes();
        }
    };



    public ArchiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Archive");
        // Inflate the layout for this fragment
         View view = inflater.inflate(R.layout.fragment_notes_fragments, container, false);

        // initViews must run before refreshNotes because refreshNotes uses the adapter and the
        // empty view it creates.
        initViews(view);

        noteBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Note.class);

        refreshNotes();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any open contextual bar so that it does not outlive the fragment.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        inflater.inflate(R.menu.notes_archive_filter, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit( String query) {
                // Submit and every text change both filter the adapter with the current query.
                noteAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange( String query) {
                noteAdapter.filter(query);
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).showBackButton();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshNotes() {
        // Query: archived, not in the bin, ordered by ascending id; a note that is both archived
        // and binned is left out.
        notes =
                noteBox.query().equal(NoteEntityInfo.isArchiveProperty,true).equal(NoteEntityInfo.isDeletedProperty, false).order(NoteEntityInfo.idProperty).build().find();

        // clear the descriptions before the notes are shown in the list
        for (Note note : notes) {
            note.setDescription("");
        }

        // Passing selectedNotes lets the adapter mark selected cards on every reload.
        noteAdapter.setNotes(notes, selectedNotes);
        if (notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void initViews( View view) {
        emptyView = view.findViewById(R.id.noNotesArkhive);
        dialogHelper = new AlertHelper(getContext(), this);

        recyclerView = view.findViewById(R.id.listViewNotes);
        // Two vertical columns; the gap strategy lets cards shift between columns to close gaps
        // after the list changes.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);

        noteAdapter = new NoteAdapter(getActivity(), this);
        recyclerView.setAdapter(noteAdapter);
    }

    // Button click events.
    @Override
    public void onNoteClick(int position) {
        Note note = noteAdapter.getNote(position);
        // While selecting, taps toggle selection instead of opening the editor.
        if (selectionMode) {

            toggleSelection(position);

        } else {
            Bundle bundle = new Bundle();
            // The editor receives the note's id under the key NoteID.
            bundle.putLong("NoteID", note.getId());
            ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, bundle);
        }
    }

    @Override
    public void onNoteLongClick(int position) {

        // Only the first long press starts a fresh selection and the action mode; later long
        // presses just toggle, like taps.
        if (!selectionMode) {
            selectedNotes = new ArrayList<>();
            selectionMode = true;

            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionModeCallback);
            }
        }


        toggleSelection(position);
    }

    // Adds the note at the position to the selection, or removes it when already selected.
    public void toggleSelection(int position) {
        // Does nothing outside action mode.
        Boolean found = false;
        if (actionMode != null) {
            for (Note note : selectedNotes) {
                // Example: with selected ids [3, 7], a tap on note 7 removes it and the title
                // becomes "1"; a tap on note 3 then empties the list, so the title is cleared and
                // the mode finishes.
                if (note.getId() == notes.get(position).getId()) {
                    found = true;
                    selectedNotes.remove(note);
                    // Stopping right after the removal avoids continuing to iterate over a list
                    // that was just modified, which would throw ConcurrentModificationException.
                    break;
                }
            }
            if (!found) {
                selectedNotes.add(notes.get(position));
            }
            if (selectedNotes.size() > 0)     //show selected count on action mode.
            {
                actionMode.setTitle("" + selectedNotes.size()); //show selected item count on action mode.
            } else {
                actionMode.setTitle("");
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
            // Reloads so that the cards show the new selection state.
            refreshNotes();
        }
    }

    @Override
    public void onPositiveClick(int from) {
        // move all selected notes to the bin
        if (from == 1) {
            if (selectedNotes.size() > 0) {
                // Only the bin flag is set; the archive flag stays as it is.
                for (Note note : selectedNotes) {
                    Note noteToUpdate = noteBox.get(note.getId());
                    noteToUpdate.setIs_deleted(true);
                    noteBox.put(noteToUpdate);
                }
                refreshNotes();
                if (actionMode != null) {
                    actionMode.finish();
                }
                snackbar = Snackbar.make(recyclerView, "Moved to bin.", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        } else if (from == 2) {
            // permanently remove every note in the bin
            noteBox.query().equal(NoteEntityInfo.isDeletedProperty, true).build().remove();

            // The bin query removes notes with the deleted flag set whether or not they are
            // archived.
            refreshNotes();

            snackbar = Snackbar.make(recyclerView, "Notes permanently deleted !", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 4) {

            for (Note note : selectedNotes) {
                Note noteToUpdate = noteBox.get(note.getId());
                // Alpha is dropped: for example 0xFF3366CC masked with 0xFFFFFF is 0x3366CC,
                // stored as "#3366CC".
                noteToUpdate.setBkColor(String.format("#%06X", 0xFFFFFF & color));
                noteBox.put(noteToUpdate);
            }
        }
        // Reloading and ending the action mode happen for any dialog id, even when no color was
        // applied.
        refreshNotes();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Dismissing a dialog or pressing its negative or neutral button changes nothing; the
     * selection stays until the action mode ends.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }
}
