/*
 * A stored note with text fields, a date, deleted and archive flags, a background color and a list
 * of labels. The no-arg constructor sets defaults for everything except id, date and the store, so
 * a new note holds empty strings, false flags and white (#FFFFFF). NoteCursor reads these fields
 * when the note is put, and Label.collectActiveNotes reads the deleted flag.
 */
package com.GarroTro.model;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.Date;

@Entity
public class Note {
    long id;
    String title;
    String description;
    String shortDescription;
    String stripDescription;
    Date date;
    /**
     * These boxed flags can be set to null through the setters; NoteCursor then passes a null flag
     * with property id 0 and value 0.
     */
    Boolean is_deleted;
    Boolean is_archive;
    String bkColor;
    public ToMany<Label> labels;
    transient BoxStore __boxStore;
    public Note(){
        title="";
        description="";
        shortDescription="";
        stripDescription="";
        is_deleted=false;
        is_archive=false;
        bkColor="#FFFFFF";
        labels=new ToMany<Label>(this,NoteEntityInfo.labelsRelation);
    }
    /**
     * Calls this() first so that the defaults and the labels list exist, then overrides id, title,
     * description and date.
     */
    public Note(long id, String title, String description,Date date) {
        this();
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public ToMany<Label> getLabels() {
        return labels;
    }
    public String getStripDescription() {
        return stripDescription;
    }
    public void setStripDescription(String stripDescription) {
        this.stripDescription = stripDescription;
    }
    public String getShortDescription() {
        return shortDescription;
    }
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }


    /**
     * There is no matching getter; NoteCursor reads is_archive directly, since it sits in the same
     * package.
     */
    public void setIs_archive(Boolean is_archive) {
        this.is_archive = is_archive;
    }

    public String getBkColor() {
        return bkColor;
    }

    public void setBkColor(String bkColor) {
        this.bkColor = bkColor;
    }

    public Boolean getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
