/*
 * A stored label with two note lists: notes is the label side of each note's labels relation, and
 * activeNotes is its own stored relation. collectActiveNotes rebuilds activeNotes from notes, and
 * LabelCursor writes both lists when the label is put.
 */
package com.GarroTro.model;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.List;

@Entity
public class Label {
    long id;
    String title;
    public List<Note> activeNotes;
    public ToMany<Note> notes;
    transient BoxStore __boxStore;
    public Label() {
        activeNotes = new ToMany<Note>(this, LabelEntityInfo.activeNotesRelation);
        notes = new ToMany<Note>(this, LabelEntityInfo.notesRelation);
        title="";
    }
    /**
     * Clears activeNotes and refills it with each note in notes whose deleted flag is false, then
     * returns that same list object.
     */
    public List<Note> collectActiveNotes(){
        activeNotes.clear();
        for(Note note:notes){
            if(!note.getIs_deleted()){
                activeNotes.add(note);
            }
        }
        return activeNotes;
    }
    public long getId() {
        return id;
    }
    public ToMany<Note> getNotes() {
        return notes;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
