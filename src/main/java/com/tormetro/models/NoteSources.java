/*
 * Holds a note source's id and name and is parcelled inside Notes. The two values are written and
 * read in the same order, an int followed by a String.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteSources implements Parcelable {

    /**
     * A primitive int, so an unset id is 0 and is written with writeInt. Unlike the boxed ids
     * elsewhere, it cannot be null.
     */
    public int id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public NoteSources() {
    }

    protected NoteSources(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<NoteSources> CREATOR = new Parcelable.Creator<NoteSources>() {
        @Override
        public NoteSources createFromParcel(Parcel source) {
            return new NoteSources(source);
        }

        @Override
        public NoteSources[] newArray(int size) {
            return new NoteSources[size];
        }
    };
}
