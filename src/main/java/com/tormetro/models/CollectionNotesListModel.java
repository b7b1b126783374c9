/*
 * Holds one note's title and date as two public strings set by the constructor.
 */
package com.tormetro.models;

public class CollectionNotesListModel {
    public String NotesTile, NotesDate;

    public CollectionNotesListModel(String notesTile, String notesDate) {
        NotesTile = notesTile;
        NotesDate = notesDate;
    }
}
