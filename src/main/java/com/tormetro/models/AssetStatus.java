/*
 * Holds an asset status id and name so it can travel in a Parcel, for example in an Intent extra
 * or a Bundle. CREATOR rebuilds it through the protected constructor.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetStatus implements Parcelable {
    public int id;
    public String name;

    public AssetStatus(){

    }

    protected AssetStatus(Parcel in) {
        // Parcels are read by position, not by key, so this id-then-name order must match
        // writeToParcel.
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssetStatus> CREATOR = new Creator<AssetStatus>() {
        @Override
        public AssetStatus createFromParcel(Parcel in) {
            return new AssetStatus(in);
        }

        @Override
        public AssetStatus[] newArray(int size) {
            return new AssetStatus[size];
        }
    };
}
