/*
 * Holds one note, with its classification, date, text, title, two display flags and a nested
 * NoteSources, and moves it between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor exchange fields in the same fixed order. The nested source is
 * written with its class name so it can be rebuilt through its own CREATOR.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Notes implements Parcelable {

    public int id;
    public String classification;
    public String date;
    /**
     * Both display flags are boxed Booleans, so each can be true, false or null. writeValue and
     * readValue keep that null, but testing either flag as a plain boolean throws on null.
     */
    public Boolean displayInCollections;
    public Boolean displayInProjects;
    public String note;
    public NoteSources source;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.classification);
        dest.writeString(this.date);
        dest.writeValue(this.displayInCollections);
        dest.writeValue(this.displayInProjects);
        dest.writeString(this.note);
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.title);
    }

    public Notes() {
    }

    protected Notes(Parcel in) {
        this.id = in.readInt();
        this.classification = in.readString();
        this.date = in.readString();
        this.displayInCollections = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.displayInProjects = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.note = in.readString();
        // The NoteSources class loader lets Android find that class's CREATOR. A source written as
        // null comes back as null.
        this.source = in.readParcelable(NoteSources.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Parcelable.Creator<Notes> CREATOR = new Parcelable.Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel source) {
            return new Notes(source);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };
}
