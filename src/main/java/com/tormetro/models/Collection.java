/*
 * A named collection of assets. It is a Parcelable so the whole group, assets included, can be
 * passed between components. Each Asset is written with writeTypedList and rebuilt through
 * Asset.CREATOR, in the same field order on both sides.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Collection implements Parcelable {
    public int id;
    /**
     * Empty for the no-argument constructor. After unparcelling, a null list comes back null.
     */
    public List<Asset> assets = new ArrayList<Asset>();
    public String description;
    public String longName;
    public String shortName;

    public Collection(){

    }
    protected Collection(Parcel in) {
        id = in.readInt();
        assets = in.createTypedArrayList(Asset.CREATOR);
        description = in.readString();
        longName = in.readString();
        shortName = in.readString();
    }

    @Override
    public String toString() {
        // Asset does not override toString, so each asset in the list prints as its class name and
        // hash code rather than its fields.
        return "Collection{" +
                "id=" + id +
                ", assets=" + assets +
                ", description='" + description + '\'' +
                ", longName='" + longName + '\'' +
                ", shortName='" + shortName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(assets);
        dest.writeString(description);
        dest.writeString(longName);
        dest.writeString(shortName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
