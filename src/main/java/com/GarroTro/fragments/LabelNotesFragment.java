/*
 * Lets the user pick labels for one note, whose id comes from the NoteID argument. Every stored
 * label is listed with a check state, and checking or unchecking a row adds or removes that label
 * in the note's label relation, written to the database at once. loadNoteLabels re-reads all
 * labels and the note after each change and gives the adapter the labels, the selection and the
 * note's current labels so it can draw the checks. New labels can be created from the input row,
 * and checks and new labels are followed by a rebuild of the activity's label menu.
 */
package com.GarroTro.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.GarroTro.MainActivity;
import com.GarroTro.MainApp;
import com.GarroTro.R;
import com.GarroTro.adapter.LabelSelectAdapter;
import com.GarroTro.model.Label;
import com.GarroTro.model.LabelEntityInfo;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;
import com.GarroTro.utils.LabelEditDialog;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class LabelNotesFragment extends Fragment implements LabelSelectAdapter.SelectListener {

    List<Label> labels;
    /**
     * Labels attached to the note; starts empty and is replaced only when the note is found.
     */
    List<Label> noteLabels = new ArrayList<Label>();
    RelativeLayout emptyView;

    /**
     * Id of the note being labelled; each reload queries the note again with it.
     */
    private Long noteId;

    private LabelSelectAdapter labelAdapter;
    RecyclerView labelsRecycler;

    private Box<Label> labelBox;
    private LinearLayout labelLayout;
    private EditText labelInput;
    private ImageView addLabelButton;

    private Box<Note> noteBox;

    ActionMode actionMode;

    boolean selecting = false;
    List<Label> selectedLabels = new ArrayList<Label>();
    Snackbar snackbar = null;

    private String pendingEditPosition = "";

    /**
     * Callback from edit dialog
     */
    private final LabelEditDialog.LabelListener editListener = new LabelEditDialog.LabelListener() {

        @Override
        public void onLabelSaved(String labelName) {
            // An empty or null name leaves the label unchanged.
            if(!TextUtils.isEmpty(labelName)) {
                Label label = labels.get(Integer.parseInt(pendingEditPosition));
                label.setTitle(labelName);
                labelBox.put(label);
                pendingEditPosition = "";
                loadNoteLabels();
                ((MainActivity) getActivity()).populateLabelMenu();
                snackbar = Snackbar.make(labelsRecycler, "Label Deleted", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    };

    private Query<Note> noteQuery;
    private Note note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The note box is fetched here rather than in onCreateView because the note lookup
            // below needs it before any view exists.
            noteBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Note.class);
            noteId = getArguments().getLong("NoteID");

            if(noteId != null){
                // note stays null when no note has this id, and the check handler then leaves the
                // relation alone.
                noteQuery = noteBox.query().equal(NoteEntityInfo.idProperty, noteId).build();
                note = noteQuery.findFirst();
            }
            else{
                ((MainActivity) getActivity()).popFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Labels");

        View view = inflater.inflate(R.layout.fragment_labels_fragments, container, false);
        labelLayout = view.findViewById(R.id.layout_addlabel);
        initViews(view);
        // Must be set before loadNoteLabels queries it; noteBox was set in onCreate when arguments
        // were present.
        labelBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Label.class);

        loadNoteLabels();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(actionMode!=null){
            actionMode.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so only the labels menu shows.
        menu.clear();
        inflater.inflate(R.menu.labels_filter, menu);

        // Filter the labels while the search text changes
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search) {
                labelAdapter.filter(search);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                labelAdapter.filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        MainActivity activity = ((MainActivity) getActivity());
        activity.showDrawerToggle();
        activity.hideKeyboard(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadNoteLabels(){
        // Every stored label is listed, ordered by id; the check marks come from the note's own
        // labels.
        labels = labelBox.query().order(LabelEntityInfo.idProperty).build().find();
        // The note is read fresh on each reload so its label relation reflects the last
        // applyChangesToDb.
        noteQuery = noteBox.query().equal(NoteEntityInfo.idProperty, noteId).build();
        note = noteQuery.findFirst();

        // If the note is not found, allLabels keeps its earlier value, which is empty before the
        // first successful lookup.
        if(note!=null) {
            noteLabels = note.getLabels();
        }

        labelAdapter.setLabels(labels,selectedLabels,noteLabels);
        if(labels.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        emptyView = view.findViewById(R.id.noNotes);

        // initialize the recycler view
        labelsRecycler = view.findViewById(R.id.listViewNotes);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        labelsRecycler.setLayoutManager(linearLayoutManager);
        labelAdapter = new LabelSelectAdapter(getActivity(),this);
        labelsRecycler.setAdapter(labelAdapter);

        // Setting a listener, even an empty one, makes the empty view clickable, so taps on it are
        // consumed instead of reaching views behind it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        labelInput = view.findViewById(R.id.editLabel);
        addLabelButton = view.findViewById(R.id.addLabel);
        addLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLabel();
            }
        });
    }

    private void addLabel(){
        // Empty input is ignored; any other text, spaces only included, becomes a new label.
        if(!labelInput.getText().toString().equals("")) {
            Label label = new Label();
            label.setTitle(labelInput.getText().toString());
            // Creating a label does not attach it to the note; the user has to check it in the
            // list afterwards.
            labelBox.put(label);
            loadNoteLabels();
            ((MainActivity) getActivity()).populateLabelMenu();
            labelInput.setText("");
            ((MainActivity) getActivity()).populateLabelMenu();
            MainActivity.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onCheckChanged(int position, int checkedStatus) {
        // checkedStatus 1 adds the label to the note's relation; any other value removes it.
        Label label = labelAdapter.getLabel(position);

        if(label!=null){
            if(checkedStatus == 1){ //checked

                if(note!=null) {
                    // The relation change is held in memory until applyChangesToDb writes it to
                    // the store.
                    note.labels.add(label);
                    note.labels.applyChangesToDb();
                }
            }
            else{
                if(note!=null){
                    // getById looks up the relation's own entry with this id, and that entry is
                    // the one removed.
                    note.labels.remove(note.labels.getById(label.getId()));
                    note.labels.applyChangesToDb();
                }
            }
        }

        // The reload runs even when the label or the note was missing, so the list stays in step
        // with the store.
        loadNoteLabels();
        ((MainActivity) getActivity()).populateLabelMenu();
    }

}
