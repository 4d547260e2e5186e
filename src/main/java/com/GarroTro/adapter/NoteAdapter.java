/*
 * Displays notes as cards with a title, a short HTML description and the note's labels as tags,
 * with case-insensitive search and marking of selected notes. setNotes installs the visible list,
 * keeps a copy as the full set and records the selected notes. filter rebuilds the visible list
 * from that copy and stores the query, which binding then highlights in both the title and the
 * description. Taps and long presses go to a NoteListener with the row position. Each bind picks a
 * background, sizes the description text by its length and rebuilds the tag list from the note's
 * labels.
 */
package com.GarroTro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarroTro.R;
import com.GarroTro.model.Label;
import com.GarroTro.model.Note;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
    /**
     * Defines the listener interface with methods passing the note item index.
     */
    // Interface for click events
    public interface NoteListener {
        void onNoteClick(int index);
        void onNoteLongClick(int index);
    }
    /**
     * Query from the last filter call. Binding highlights its first occurrence in each visible
     * note.
     */
    String searchQuery = "";
    GradientDrawable background = new GradientDrawable();

    private List<Note> notes;
    private List<Note> allNotes;
    private List<Note> selectedNotes;
    private List<Label> tagLabels;
    private NoteListener listener;
    Context context;

    public NoteAdapter(Context context, NoteListener listener) {
        this.context = context;
        notes = new ArrayList<Note>();
        allNotes = new ArrayList<Note>();
        selectedNotes = new ArrayList<Note>();
        this.listener = listener;
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater
                = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.item_note,
                        parent,
                        false);

        return new NoteViewHolder(view);
    }

    /**
     * The notes list is used as given, so filter clears and refills the caller's list. allNotes is
     * a separate copy that holds the full set.
     */
    public void setNotes(List<Note> notes, List<Note> selectedNotes) {
        this.notes = notes;
        allNotes = new ArrayList<Note>(this.notes);
        this.selectedNotes = selectedNotes;
        notifyDataSetChanged();
    }

    /**
     * The position is captured when the row is bound and passed unchanged to the listener on
     * click.
     */
    @Override
    public void onBindViewHolder(NoteViewHolder holder, final int position){
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoteClick(position);
                }
            }
        });

        // Returning true consumes the long press, so no click is delivered for it as well.
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onNoteLongClick(position);
                }
                return true;
            }
        });

        // Notes are matched to the selection by id, so another instance with an equal id still
        // counts as selected.
        Boolean isSelected = false;
        for(Note note: selectedNotes)
        {
            if (note.getId() == notes.get(position).getId()) {
                isSelected = true;
                break;
            }
        }

        background = new GradientDrawable();

        // Selection takes priority over the note's own color, and a note with no color falls back
        // to white. Neither unselected case draws a stroke.
        if(isSelected) {
            background.setCornerRadius(5);
            background.setColor(Color.parseColor("#33000000"));
            background.setStroke(5, ContextCompat.getColor(context, R.color.darkGray));
            holder.card.setBackground(background);
        } else if(notes.get(position).getBkColor() != null) {
            background.setCornerRadius(5);
            background.setColor(Color.parseColor(notes.get(position).getBkColor()));
            background.setStroke(0, ContextCompat.getColor(context, R.color.darkGray));
            holder.card.setBackground(background);
        } else {
            background.setCornerRadius(5);
            background.setColor(ContextCompat.getColor(context, R.color.White));
            background.setStroke(0, ContextCompat.getColor(context, R.color.darkGray));
            holder.card.setBackground(background);
        }

        Note note = getNote(position);

        String title = note.getTitle();
        if (title == null) {
            title = "";
        }

        holder.titleView.setText(title);

        // Highlight the search match in the title
        String filter = searchQuery.toLowerCase();
        if(!TextUtils.isEmpty(filter)) {
            // The index is found in the lowercased title, and the highlight covers the query's
            // length from there.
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

        if (TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        note.getDescription();
        // The short description is HTML. It is turned into styled text before it is displayed and
        // before the query is searched in it.
        String descr_with_html = note.getShortDescription();
        if (descr_with_html == null) {
            descr_with_html = "";
        }

        Spanned stringWithFormatting = parseHtml(descr_with_html);
        holder.descriptionView.setText(stringWithFormatting);

        // Highlight the search match in the description
        if(!TextUtils.isEmpty(filter)) {
            // Here the search runs on the plain text of the parsed description, so offsets skip
            // HTML tags: with <b>Buy</b> milk and the query milk, the span runs from 4 to 8.
            int foundPosition = stringWithFormatting.toString().toLowerCase().contains(filter)?stringWithFormatting.toString().toLowerCase().indexOf(searchQuery.toLowerCase()):-1;
            if(foundPosition != -1) {
                int index = stringWithFormatting.toString().toLowerCase().indexOf(searchQuery.toLowerCase());
                int last = index + searchQuery.length();
                Spannable word = Spannable.Factory.getInstance().newSpannable(holder.descriptionView.getText());
                word.setSpan(new BackgroundColorSpan(Color.LTGRAY), index, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.descriptionView.setText(word, TextView.BufferType.SPANNABLE);
            } else {
                holder.descriptionView.setText(stringWithFormatting);
            }
        } else {
            holder.descriptionView.setText(stringWithFormatting);
        }

        // Shorter descriptions are shown in a larger font
        if(descr_with_html.toString().length() <= 20) {
            // Length is counted on the raw HTML, tags included. Bounds are inclusive: 20
            // characters get 40sp, 21 get 20sp, and 51 or more get 16sp.
            holder.descriptionView.setTextSize(40);
        } else if(descr_with_html.toString().length() <= 50) {
            holder.descriptionView.setTextSize(20);
        } else {
            holder.descriptionView.setTextSize(16);
        }

        // tagLabels is overwritten on every bind and only serves as this row's source of tags.
        tagLabels = notes.get(position).getLabels();

        ArrayList<Tag> tagList = new ArrayList<>();
        // Each label becomes a small tag that cannot be deleted, with a fixed text size and radius
        // and with colors taken from resources.
        for(Label label: tagLabels) {
            Tag tag = new Tag(label.getTitle());
            tag.tagTextSize = 10.0f;
            tag.layoutColor = ContextCompat.getColor(context, R.color.dividedColor);
            tag.tagTextColor = ContextCompat.getColor(context, R.color.black);
            tag.radius = 10;
            tag.isDeletable = false;
            tagList.add(tag);
        }

        holder.tags.addTags(tagList);
    }

    public Note getNote(int position){
        return notes.get(position);
    }

    /**
     * Empty text restores all notes. Otherwise a note stays when its title or its stripped
     * description contains the text, ignoring case.
     */
    public void filter(String text) {
        notes.clear();
        searchQuery = text;
        if(text.isEmpty()){
            notes.addAll(allNotes);
        } else{
            text = text.toLowerCase();
            for(Note item: allNotes){
                if(item.getTitle().toLowerCase().contains(text) || item.getStripDescription().toLowerCase().contains(text)){
                    notes.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Uses the flags form on API 24 and newer, where the single-argument fromHtml is deprecated,
     * and the older form below that.
     */
    @SuppressWarnings("deprecation")
    public static Spanned parseHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id identifies a row slot rather than a note.
        return position;
    }

    /**
     * An inner class because it reads the adapter's context to load the description font from
     * assets each time a holder is created.
     */
    public class NoteViewHolder
            extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TagView tags;
        public CardView card;

        public NoteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewNoteTitle);
            descriptionView = itemView.findViewById(R.id.textViewNoteDescription);
            card = itemView.findViewById(R.id.layout1);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/RobotoSlab-Light.ttf");
            descriptionView.setTypeface(typeface);
            tags = itemView.findViewById(R.id.tag_group);
        }
    }
}
