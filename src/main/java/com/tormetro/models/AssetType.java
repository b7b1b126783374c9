/*
 * Holds an asset type id and name that can be sent through a Parcel. CREATOR rebuilds it with the
 * protected constructor, which reads back exactly what writeToParcel wrote.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetType implements Parcelable {
    public int id;
    public String name;

    public AssetType(){

    }

    protected AssetType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same position here and in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssetType> CREATOR = new Creator<AssetType>() {
        @Override
        public AssetType createFromParcel(Parcel in) {
            return new AssetType(in);
        }

        @Override
        public AssetType[] newArray(int size) {
            return new AssetType[size];
        }
    };
}
