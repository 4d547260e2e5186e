/*
 * Shows the notes flagged as deleted in a two-column staggered grid. From there the user can open
 * a note, multi-select notes through a contextual action mode to restore them or remove them for
 * good, and empty the whole bin. The click handlers, toggleSelection and the action-mode callback
 * share the selection state in selecting, selectedNotes and actionMode, and only
 * onDestroyActionMode resets it. Every store change is followed by loadNotes, which re-queries the
 * flagged notes and gives them, with the current selection, to the adapter. Confirmation dialogs
 * answer through onPositiveClick with a code naming the action that asked.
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

import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;

public class DeletedNotesFragment extends Fragment implements NoteAdapter.NoteListener, AlertHelper.AlertCallback {

    private String paramOne;
    private String paramTwo;

    /**
     * Last result of loadNotes, ordered by id; toggleSelection indexes into it with the adapter
     * position it is given.
     */
    List<Note> notes;
    RelativeLayout emptyView;

    private NoteAdapter noteAdapter;
    RecyclerView notesRecycler;

    /**
     * Assigned in onCreateView before the first loadNotes; every read, restore and removal in this
     * fragment goes through it.
     */
    private Box<Note> noteBox;
    ActionMode actionMode;
    Menu actionMenu;
    AlertHelper confirmDialog;

    /**
     * True while the contextual action mode is open, which makes a tap toggle selection instead of
     * opening the note.
     */
    boolean selecting = false;
    /**
     * Notes picked while the action mode is open; replaced with a new list when a selection starts
     * and when the mode ends, and handed to the adapter on each reload.
     */
    List<Note> selectedNotes = new ArrayList<Note>();
    Snackbar snackbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the search and
        // empty-bin items would not be added.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The toolbar belongs to the hosting activity, so its title is set again each time this
        // view is created.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Deleted Notes");

        View view = inflater.inflate(R.layout.fragment_notes_fragments, container, false);
        initViews(view);

        // initViews has already created the adapter and empty view, and the box must be set here
        // because loadNotes on the next line queries it.
        noteBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Note.class);

        loadNotes();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finishing an open action mode runs onDestroyActionMode, which resets the selection
        // state.
        if(actionMode!=null){
            actionMode.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notes_delete_filter, menu);

        // Filter the notes while the search text changes
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Both a submit and each change of the text pass the query to the adapter's filter;
        // returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search) {
                noteAdapter.filter(search);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                noteAdapter.filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Code 2 sends the confirmed answer to the empty-bin branch of onPositiveClick;
            // nothing is removed before the user confirms.
            confirmDialog.showSimpleDialog("Empty Bin ?","All notes in Bin will be permanently deleted","Empty Bin","CANCEL",2,false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        MainActivity activity = ((MainActivity) getActivity());
        activity.showBackButton();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only notes whose deleted flag is true are loaded, in ascending id order.
     */
    private void loadNotes(){
        // load notes from database
        notes = noteBox.query().equal(NoteEntityInfo.isDeletedProperty, true).order(NoteEntityInfo.idProperty).build().find();

        // clear the description of each note
        for (Note note : notes) {
            // Only the loaded objects are changed and nothing is put back here, so the stored
            // descriptions stay as they were while the adapter gets the notes with empty
            // descriptions.
            note.setDescription("");
        }

        // add notes to the adapter
        noteAdapter.setNotes(notes,selectedNotes);

        // An empty result shows the bin's empty-state view; any other result hides it.
        if(notes.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        emptyView = view.findViewById(R.id.noNotesBin);
        // The fragment itself receives the dialog buttons through the AlertCallback methods at the
        // end of this class.
        confirmDialog = new AlertHelper(getContext(),this);  //this == Callback

        // initialize the recycler view
        notesRecycler = view.findViewById(R.id.listViewNotes);
        // Two vertical columns; the gap strategy lets items move between the columns to fill gaps
        // left by notes of different heights.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        notesRecycler.setLayoutManager(gridLayoutManager);
        noteAdapter = new NoteAdapter(getActivity(), this);
        notesRecycler.setAdapter(noteAdapter);
    }

    /**
     * Drives the contextual bar opened by a long click: delete first asks for confirmation,
     * restore acts at once, and closing the bar clears the selection.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select_delete, menu);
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
                    // Code 1 routes the confirmed answer to the multi-select branch of
                    // onPositiveClick.
                    confirmDialog.showSimpleDialog("","Permanently Delete Notes ?","Delete","CANCEL",1,false);
                    return true;
                case R.id.action_restore:
                    // With an empty selection the item is still consumed, but nothing changes.
                    if(selectedNotes.size() > 0){
                        for (Note note: selectedNotes) {
                            // The note is read again from the box rather than putting the listed
                            // object, whose description loadNotes blanked; putting that copy would
                            // store the empty text.
                            Note noteToRestore = noteBox.get(note.getId());
                            // Clearing the flag moves the note out of the bin, so the next
                            // loadNotes no longer returns it.
                            noteToRestore.setIs_deleted(false);
                            noteBox.put(noteToRestore);
                        }
                        // Reloads before closing the mode; finishing the mode then clears the
                        // selection and reloads once more.
                        loadNotes();

                        // Action picked, so close the CAB
                        if(actionMode != null){
                            actionMode.finish();
                        }

                       snackbar = Snackbar.make(notesRecycler, "Notes restored.", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    return true;

                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every way out of the mode, including restore, a confirmed delete, the back
            // key and the selection dropping to zero; the reload lets the adapter drop its
            // selection marks.
            actionMode = null;
            selecting = false;
            selectedNotes = new ArrayList<Note>();
            loadNotes();
        }
    };

    @Override
    public void onNoteClick(int position) {
        // get the note
        Note note = noteAdapter.getNote(position);

        if(selecting){
            toggleSelection(position);
        }
        else{
            Bundle bundle = new Bundle();
            // Only the note id is passed, under the key NoteID.
            bundle.putLong("NoteID", note.getId());

            // open the note
            ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class, true, "CheckConvertFrament", true, bundle);
        }
    }

    @Override
    public void onNoteLongClick(int position) {
        // The first long click starts a new selection and opens the action mode; later long clicks
        // toggle just as a tap does.
        if(!selecting){
            selectedNotes = new ArrayList<Note>();
            selecting = true;
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionCallback);
            }
        }

        toggleSelection(position);
    }

    /**
     * Adds the note at position to the selection, or removes it if a note with the same id is
     * already selected, then titles the bar with the count and closes the mode at zero. Example:
     * picking positions 0 and 3 shows "2"; tapping 3 again shows "1". It does nothing while no
     * action mode is open.
     */
    public void toggleSelection(int position) {
        Boolean exists= false;
        if(actionMode !=null){
            for (Note selectedNote : selectedNotes) {
                // Compares ids because the selection can hold objects from an earlier loadNotes
                // than the current notes list.
                if(selectedNote.getId() == notes.get(position).getId()){
                    exists = true;
                    // The break right after the removal ends the loop, so the for-each never moves
                    // on over the changed list.
                    selectedNotes.remove(selectedNote);
                    break;
                }
            }

            if(!exists){
                selectedNotes.add(notes.get(position));
            }

            if(selectedNotes.size() >  0){
                actionMode.setTitle("" + selectedNotes.size());
            }
            else{
                actionMode.setTitle("");
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            // Reload so the adapter redraws with the changed selection marks.
            loadNotes();
        }
    }

    @Override
    public void onPositiveClick(int from) {
       // The from code tells which dialog was confirmed: 1 came from the action-mode delete, 2
       // from the empty-bin menu item.
       if (from==1) {//multi select delete
           if (selectedNotes.size() > 0) {
               for (Note note : selectedNotes) {
                   // Removes the stored row itself; these notes were already in the bin, so this
                   // cannot be undone from the screen.
                   noteBox.remove(note);
               }
               loadNotes();

               // Action picked, so close the CAB
               if (actionMode != null) {
                   actionMode.finish();
               }

               snackbar = Snackbar.make(notesRecycler, "Notes permanently deleted !", Snackbar.LENGTH_SHORT);
               snackbar.show();

           }
       }
       else if (from==2) { //empty bin
           // Removes every note with the deleted flag in one query, whether or not it is listed,
           // filtered or selected.
           noteBox.query().equal(NoteEntityInfo.isDeletedProperty, true).build().remove();
           loadNotes();
           snackbar = Snackbar.make(notesRecycler, "Notes permanently deleted !", Snackbar.LENGTH_SHORT);
           snackbar.show();
       }

        ((MainActivity) getActivity()).populateLabelMenu();

    }

    @Override
    public void onNeutralClick(int from) {

    }

    @Override
    public void onNegativeClick(int from) {

    }
}
