/*
 * Displays labels as cards that can be searched and marked as selected, and reports taps and long
 * presses by position. setLabels installs the visible list, keeps a copy of it as the full set and
 * records which labels are selected. filter later rebuilds the visible list from that copy and
 * stores the query. onBindViewHolder styles each card by whether its label's id appears in the
 * selected list, then sets the title and highlights the first occurrence of the query in it.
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
import android.widget.TextView;

import com.GarroTro.R;
import com.GarroTro.model.Label;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    /**
     * Defines the listener interface with methods passing the label item index.
     */
    // Interface for click events
    public interface LabelListener {
        void onLabelClick(int index);
        void onLabelLongClick(int index);
    }

    /**
     * Last query passed to filter. When it is empty, titles are shown without highlighting.
     */
    String searchQuery = "";
    GradientDrawable background = new GradientDrawable();

    private List<Label> labels;
    private List<Label> allLabels;
    private List<Label> selectedLabels;
    private LabelListener listener;
    Context context;

    /**
     * Starts with empty lists, so the adapter shows nothing until setLabels is called.
     */
    public LabelAdapter(Context context, LabelListener listener) {
        this.context = context;
        labels = new ArrayList<Label>();
        allLabels = new ArrayList<Label>();
        selectedLabels = new ArrayList<Label>();
        this.listener = listener;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater
                = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.item_label,
                        parent,
                        false);

        return new LabelViewHolder(view);
    }

    /**
     * The given labels list is kept itself, not copied, so filter later clears and refills the
     * caller's list. allLabels is a copy and stays the full set until the next call.
     */
    public void setLabels(List<Label> labels, List<Label> selectedLabels) {
        this.labels = labels;
        allLabels = new ArrayList<Label>(this.labels);
        this.selectedLabels = selectedLabels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, final int position){
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLabelClick(position);
                }
            }
        });

        // Returning true consumes the long press, so it does not also trigger the card's click
        // listener.
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLabelLongClick(position);
                }
                return true;
            }
        });

        // Selection is matched by id rather than by object, so a selected label counts even when
        // it is a different instance from the one in the list.
        Boolean isSelected = false;
        for(Label selectedLabel: selectedLabels)
        {
            if (selectedLabel.getId() == labels.get(position).getId()) {
                isSelected = true;
                break;
            }
        }

        // A new drawable is built on each bind so recycled cards do not share one background.
        // Selected cards get a dark-gray stroke of width 5, and other cards get a white fill with
        // no stroke.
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
            // Matching ignores case, but the span length comes from the query: the title "Shopping
            // List" with the query "list" gives index 9 and last 13.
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

        // A null or empty title hides the text view entirely instead of leaving a blank line.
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
     * Empty text restores every label. Otherwise a label is kept when its title contains the text,
     * ignoring case, and labels with no title are dropped.
     */
    public void filter(String text) {
        labels.clear();
        searchQuery = text;
        if(text.isEmpty()){
            labels.addAll(allLabels);
        } else{
            text = text.toLowerCase();
            for(Label item: allLabels){
                if(item.getTitle() != null && item.getTitle().toLowerCase().contains(text)){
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
        return position;
    }

    public class LabelViewHolder
            extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CardView card;

        public LabelViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewNoteTitle);
            card = itemView.findViewById(R.id.layout1);
        }
    }
}
