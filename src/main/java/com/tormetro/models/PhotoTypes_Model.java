/*
 * Holds a photo type id and name. It is built directly with the two-argument constructor or
 * restored from a Parcel by CREATOR. Both writeToParcel and the Parcel constructor use one field
 * order: id, then name.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoTypes_Model implements Parcelable {
    public int id;
    public String name;

    public PhotoTypes_Model(){

    }

    public PhotoTypes_Model(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected PhotoTypes_Model(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names, so reordering these writes without changing the
        // constructor would make it read the wrong values.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoTypes_Model> CREATOR = new Creator<PhotoTypes_Model>() {
        @Override
        public PhotoTypes_Model createFromParcel(Parcel in) {
            return new PhotoTypes_Model(in);
        }

        @Override
        public PhotoTypes_Model[] newArray(int size) {
            return new PhotoTypes_Model[size];
        }
    };
}
