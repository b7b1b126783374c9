/*
 * Holds one photo's descriptive data plus links to an Asset, a PhotoTypes_Model and a
 * ComponentModel, and moves it between Android components as a Parcelable. Identity is the id
 * alone: equals and hashCode ignore every other field. writeToParcel and the protected Parcel
 * constructor exchange fields in one fixed order, with the three linked objects written as nested
 * Parcelables.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Photos implements Parcelable {

    public String description;
    public Asset asset;
    public String note;
    /**
     * A boxed Long, so a missing time stays null. It is written with writeValue and cast back to
     * Long on read.
     */
    public Long dateTaken;
    public String locationTaken;
    public String photoMetadata;
    public int id;
    public PhotoTypes_Model photoType;
    public ComponentModel component;
    public String tag;

    /**
     * Sets every field except asset, component and tag, which stay null until assigned.
     */
    public Photos(String description, String note, Long dateTaken, String locationTaken, String photoMetadata, int id, PhotoTypes_Model photoType) {
        this.description = description;
        this.note = note;
        this.dateTaken = dateTaken;
        this.locationTaken = locationTaken;
        this.photoMetadata = photoMetadata;
        this.id = id;
        this.photoType = photoType;
    }

    /**
     * Records of the same photo are equal, so a list finds the asset's primary photo, which is
     * parsed as an object of its own, by its id.
     */
    @Override
    public boolean equals(Object o) {
        // Two photos with the same id compare equal even if their descriptions or notes differ. A
        // null argument fails instanceof and gives false.
        return o instanceof Photos && ((Photos) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: equal ids give equal hashes, so
        // HashSet and HashMap lookups by id work.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // asset is written as a nested Parcelable, so Asset must itself implement Parcelable. A
        // null asset is written as a null marker and read back as null.
        dest.writeParcelable(this.asset, flags);
        dest.writeString(this.note);
        dest.writeValue(this.dateTaken);
        dest.writeString(this.locationTaken);
        dest.writeString(this.photoMetadata);
        dest.writeInt(this.id);
        dest.writeParcelable(this.photoType, flags);
        dest.writeParcelable(this.component, flags);
        dest.writeString(this.tag);
    }

    /**
     * Reads in the same order writeToParcel wrote. The class loaders passed to readParcelable let
     * Android find each nested type's CREATOR.
     */
    protected Photos(Parcel in) {
        this.description = in.readString();
        this.asset = in.readParcelable(Asset.class.getClassLoader());
        this.note = in.readString();
        this.dateTaken = (Long) in.readValue(Long.class.getClassLoader());
        this.locationTaken = in.readString();
        this.photoMetadata = in.readString();
        this.id = in.readInt();
        this.photoType = in.readParcelable(PhotoTypes_Model.class.getClassLoader());
        this.component = in.readParcelable(ComponentModel.class.getClassLoader());
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {
        @Override
        public Photos createFromParcel(Parcel source) {
            return new Photos(source);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
}
