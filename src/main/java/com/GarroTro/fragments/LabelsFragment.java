/*
 * Manages the stored labels in a vertical list and adds new ones from an input row. A tap opens a
 * dialog offering to delete or rename that label; a long click starts a contextual action mode for
 * deleting several at once. The tapped position is kept as text in pendingEditPosition between the
 * dialog and its callbacks, and the dialog code tells onPositiveClick whether one label or the
 * selection is being deleted. After each change loadLabels re-queries the box and the activity's
 * label menu is rebuilt.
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
import android.widget.RelativeLayout;

import com.GarroTro.MainActivity;
import com.GarroTro.MainApp;
import com.GarroTro.R;
import com.GarroTro.adapter.LabelAdapter;
import com.GarroTro.model.Label;
import com.GarroTro.model.LabelEntityInfo;
import com.GarroTro.utils.AlertHelper;
import com.GarroTro.utils.LabelEditDialog;

import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;

public class LabelsFragment extends Fragment implements LabelAdapter.LabelListener, AlertHelper.AlertCallback {

    private String paramOne;
    private String paramTwo;

    /**
     * Last result of loadLabels, ordered by id; adapter positions and pendingEditPosition index
     * into it.
     */
    List<Label> labels;
    RelativeLayout emptyView;

    private LabelAdapter labelAdapter;
    RecyclerView labelsRecycler;

    private Box<Label> labelBox;
    private EditText labelInput;
    private ImageView addLabelButton;

    ActionMode actionMode;
    Menu actionMenu;
    AlertHelper confirmDialog;
    boolean selecting = false;
    /**
     * Labels picked while the action mode is open; replaced with a new list when a selection
     * starts and when the mode ends.
     */
    List<Label> selectedLabels = new ArrayList<Label>();
    Snackbar snackbar = null;

    /**
     * Position of the label chosen in the tap dialog, kept as text; an empty string means none is
     * pending. onLabelClick sets it, and a delete or rename clears it.
     */
    private String pendingEditPosition = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the label search item is added.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Labels");

        View view = inflater.inflate(R.layout.fragment_labels_fragments, container, false);
        initViews(view);

        // initViews runs first so the adapter and empty view exist; the box has to be set before
        // loadLabels queries it.
        labelBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Label.class);

        loadLabels();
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
        // Drops any items already in the menu, so only the label search item shows.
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
        activity.showBackButton();
        activity.hideKeyboard(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads every label ordered by id and passes them with the current selection to the adapter;
     * an empty result shows the empty-state view.
     */
    private void loadLabels(){
        labels = labelBox.query().order(LabelEntityInfo.idProperty).build().find();
        labelAdapter.setLabels(labels,selectedLabels);
        if(labels.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        emptyView = view.findViewById(R.id.noNotes);

        // The fragment itself receives the dialog buttons through onPositiveClick, onNeutralClick
        // and onNegativeClick.
        confirmDialog = new AlertHelper(getContext(),this);  //this == Callback

        // initialize the recycler view
        labelsRecycler = view.findViewById(R.id.listViewNotes);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        labelsRecycler.setLayoutManager(linearLayoutManager);
        labelAdapter = new LabelAdapter(getActivity(),this);
        labelsRecycler.setAdapter(labelAdapter);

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
            // Stores the label; the reload right after picks it up along with every other stored
            // label.
            labelBox.put(label);
            loadLabels();
            ((MainActivity) getActivity()).populateLabelMenu();
            labelInput.setText("");
            ((MainActivity) getActivity()).populateLabelMenu();
            MainActivity.hideKeyboard(getActivity());
        }
    }


    @Override
    public void onLabelClick(int position) {
        Label label = labelAdapter.getLabel(position);
        // While a selection is in progress a tap toggles it; otherwise it opens the single-label
        // dialog.
        if (selecting) {
            toggleSelection(position);
        } else {
            // Stored as text so onPositiveClick and onNeutralClick know which label the dialog was
            // about. With code 2 the positive answer deletes it and the neutral answer opens the
            // rename dialog.
            pendingEditPosition = String.valueOf(position);
            confirmDialog.showDialog("",label.getTitle(),"DELETE","EDIT","CANCEL",2,false);

        }
    }

    @Override
    public void onLabelLongClick(int position) {
        // The first long click starts a new selection and opens the action mode; later long clicks
        // toggle just as a tap does.
        if (!selecting) {
            selectedLabels = new ArrayList<Label>();
            selecting = true;
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionCallback);
            }
        }
        toggleSelection(position);
    }

    /**
     * The bar offers delete, which goes through confirmation with code 1; closing the bar by any
     * route clears the selection and reloads.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select_label, menu);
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
                    confirmDialog.showSimpleDialog("","Delete Label(s) ?","DELETE","CANCEL",1,false);
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Reset to the non-selecting state, and reload so the adapter drops its selection
            // marks.
            actionMode = null;
            selecting = false;
            selectedLabels = new ArrayList<Label>();
            loadLabels();
        }
    };

    /**
     * Adds the label at position to the selection, or removes it if one with the same id is
     * already there, then titles the bar with the count and closes the mode at zero. Example:
     * selecting rows 1 and 4 shows "2", and tapping row 1 again shows "1". It does nothing while
     * no action mode is open.
     */
    public void toggleSelection(int position) {
        Boolean exists= false;
        if(actionMode !=null){
            for (Label selectedLabel : selectedLabels) {
                // Compares ids because the selection can hold objects from an earlier loadLabels
                // than the current list.
                if(selectedLabel.getId() == labels.get(position).getId()){
                    exists = true;
                    selectedLabels.remove(selectedLabel);
                    // The break ends the loop right after the removal, so the for-each never moves
                    // on over the changed list.
                    break;
                }
            }

            if(!exists){
                selectedLabels.add(labels.get(position));
            }

            if(selectedLabels.size() >  0){
                actionMode.setTitle("" + selectedLabels.size());
            }
            else{
                actionMode.setTitle("");
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
            // Reload so the adapter redraws with the changed selection marks.
            loadLabels();
        }
    }

    @Override
    public void onPositiveClick(int from) {
        // Code 1 comes from the action-mode delete, code 2 from the single-label tap dialog.
        if (from==1) { //multi select delete
            if (selectedLabels.size() > 0) {
                for (Label label : selectedLabels) {
                    labelBox.remove(label);
                }
                // After the removal the activity's label menu is cleared and rebuilt, so the
                // deleted labels drop out of it.
                loadLabels();
                ((MainActivity) getActivity()).clearLabelMenu();
                ((MainActivity) getActivity()).populateLabelMenu();

                // Action picked, so close the CAB
                if (actionMode != null) {
                    actionMode.finish();
                }

                snackbar = Snackbar.make(labelsRecycler, "Label(s) Deleted.", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
        else if (from==2) { //deleting from edit dialog
            // Nothing is deleted unless a position is pending; clearing it afterwards means a
            // repeated answer does nothing.
            if(!TextUtils.isEmpty(pendingEditPosition)) {
                // Example: tapping the third row stored "2", which parseInt turns back into index
                // 2 here.
                Label label = labels.get(Integer.parseInt(pendingEditPosition));
                labelBox.remove(label);
                pendingEditPosition = "";
                loadLabels();
                ((MainActivity) getActivity()).clearLabelMenu();
                ((MainActivity) getActivity()).populateLabelMenu();
                snackbar = Snackbar.make(labelsRecycler, "Label Deleted", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    @Override
    public void onNeutralClick(int from) {
        // Opens the rename dialog filled with the current title; pendingEditPosition stays set so
        // editListener knows which label to rename.
        if (from==2){ //edit from edit dialog
            LabelEditDialog editDialog = LabelEditDialog
                    .newInstance(labels.get(Integer.parseInt(pendingEditPosition)).getTitle());

            editDialog.setListener(editListener);
            // requireFragmentManager throws IllegalStateException when the fragment is not
            // attached.
            editDialog.show(requireFragmentManager(), "edit-label-dialog");
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    /**
     * Callback from edit dialog
     */
    private final LabelEditDialog.LabelListener editListener = new LabelEditDialog.LabelListener() {

        @Override
        public void onLabelSaved(String labelName) {
            // Empty or null names are ignored, and the position stays pending.
            if(!TextUtils.isEmpty(labelName)) {
                Label label = labels.get(Integer.parseInt(pendingEditPosition));
                label.setTitle(labelName);
                labelBox.put(label);
                // Cleared only after the rename is stored, so another save or delete needs a new
                // tap first.
                pendingEditPosition = "";
                loadLabels();
                ((MainActivity) getActivity()).populateLabelMenu();
                snackbar = Snackbar.make(labelsRecycler, "Label Updated", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    };

}
