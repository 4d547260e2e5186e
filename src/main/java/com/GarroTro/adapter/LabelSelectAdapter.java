/*
 * Shows labels as cards, each with a checkbox, for choosing which labels apply. Every change of a
 * box goes to a SelectListener as the row position plus 1 for checked or 0 for unchecked.
 * setLabels supplies the visible list, the selected labels that get a highlighted card, and the
 * checked labels that set the boxes. filter narrows the visible list by title, using a copy taken
 * in setLabels. Binding restores the box state from the checked list, styles the card and
 * highlights the query in the title.
 */
package com.GarroTro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GarroTro.R;
import com.GarroTro.model.Label;

import java.util.ArrayList;
import java.util.List;

public class LabelSelectAdapter extends RecyclerView.Adapter<LabelSelectAdapter.SelectViewHolder> {
    /**
     * Defines the listener interface with a method passing the selected item's index.
     */
    // Interface for click events
    public interface SelectListener {
        /**
         * isChecked is an int flag: 1 when the box became checked, 0 when it became unchecked.
         */
        void onCheckChanged(int index, int isChecked);
    }

    String searchQuery = "";
    GradientDrawable background = new GradientDrawable();

    private List<Label> labels;
    private List<Label> allLabels;
    private List<Label> selectedLabels;
    private List<Label> checkedLabels;
    private SelectListener listener;
    Context context;

    /**
     * checkedLabels is not set here, so setLabels must run before any row is bound, because
     * binding walks that list.
     */
    public LabelSelectAdapter(Context context, SelectListener listener) {
        this.context = context;
        labels = new ArrayList<Label>();
        allLabels = new ArrayList<Label>();
        selectedLabels = new ArrayList<Label>();
        this.listener = listener;
    }

    // Class to maintain reference to text views and checkbox of selectable items

    public class SelectViewHolder
            extends RecyclerView.ViewHolder{
        public TextView titleView;
        private CheckBox checkBox;
        public CardView card;

        public SelectViewHolder(View itemView){
            super(itemView);

            titleView = itemView.findViewById(R.id.textViewNoteTitle);
            checkBox = itemView.findViewById(R.id.checkLabel);
            card = itemView.findViewById(R.id.layout1);
        }
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater
                = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.item_label_select,
                        parent,
                        false);

        return new SelectViewHolder(view);
    }

    /**
     * labels is kept as given, and filter later clears and refills it. allLabels is the copy that
     * filter restores from.
     */
    public void setLabels(List<Label> labels, List<Label> selectedLabels, List<Label> checkedLabels) {
        this.labels = labels;
        allLabels = new ArrayList<Label>(this.labels);
        this.selectedLabels = selectedLabels;
        this.checkedLabels = checkedLabels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, final int position){
        // Check state comes from checkedLabels, matched by id. A match checks the box and ends the
        // search. With no match, or none checked, the box is cleared.
        holder.checkBox.setChecked(false);
        for(Label label: checkedLabels) {
            if (label.getId() == labels.get(position).getId()) {
                holder.checkBox.setChecked(true);
                break;
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        // A tap anywhere on the card flips the box itself and reports the new state, so the row
        // toggles even when the box is not hit exactly.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    if (listener != null) {
                        listener.onCheckChanged(position, 0);
                    }
                } else {
                    holder.checkBox.setChecked(true);
                    if (listener != null) {
                        listener.onCheckChanged(position, 1);
                    }
                }
            }
        });

        // When a CheckBox's own click listener runs, the box has already toggled, so isChecked
        // here is the new state and is reported as is.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true);
                    if (listener != null) {
                        listener.onCheckChanged(position, 1);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                    if (listener != null) {
                        listener.onCheckChanged(position, 0);
                    }
                }
            }
        });

        // Selected state is separate from checked state. It only decides the card background and
        // is matched by label id.
        Boolean isSelected = false;
        for(Label selectedLabel: selectedLabels)
        {
            if (selectedLabel.getId() == labels.get(position).getId()) {
                isSelected = true;
                break;
            }
        }

        // Each bind makes a fresh drawable so recycled cards do not keep another row's background.
        // A selected card gets a dark-gray stroke of width 5.
        background = new GradientDrawable();

        if(isSelected) {
            background.setCornerRadius(5);
            background.setColor(Color.parseColor("#33000000"));
            background.setStroke(5, ContextCompat.getColor(context, R.color.darkGray));
            holder.card.setBackground(background);
        } else {
            background.setCornerRadius(5);
            background.setColor(ContextCompat.getColor(context, R.color.White));
            background.setStroke(0, ContextCompat.getColor(context, R.color.darkGray));
            holder.card.setBackground(background);
        }

        Label label = getLabel(position);

        String title = label.getTitle();
        if (title == null) {
            title = "";
        }

        holder.titleView.setText(title);

        // Highlight the search match in the title
        String filter = searchQuery.toLowerCase();
        if(!TextUtils.isEmpty(filter)) {
            // The match is found in the lowercased title, and the span ends at index plus the
            // query length: the title "Work Notes" with the query "note" gives index 5 and last 9.
            int foundPosition = title.toLowerCase().contains(filter)?title.toLowerCase().indexOf(searchQuery.toLowerCase()):-1;
            if(foundPosition != -1) {
                int index = title.toLowerCase().indexOf(searchQuery.toLowerCase());
                int last = index + searchQuery.length();
                Spannable word = Spannable.Factory.getInstance().newSpannable(holder.titleView.getText());
                word.setSpan(new BackgroundColorSpan(Color.LTGRAY), index, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(word, TextView.BufferType.SPANNABLE);
            } else {
                holder.titleView.setText(title);
            }
        } else {
            holder.titleView.setText(title);
        }

        // An empty or missing title collapses the title view.
        if (TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }
    }

    public Label getLabel(int position){
        return labels.get(position);
    }

    /**
     * Empty text brings back every label from allLabels. Other text keeps the labels whose title
     * contains it, ignoring case. The query is stored so the next binds can highlight it.
     */
    public void filter(String text) {
        labels.clear();
        searchQuery = text;
        if(text.isEmpty()){
            labels.addAll(allLabels);
        } else{
            text = text.toLowerCase();
            for(Label item: allLabels){
                if(item.getTitle().toLowerCase().contains(text)){
                    labels.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row slot, not the label.
        return position;
    }
}
