/*
 * Describes one asset: names, status, type, condition, photos, mileage, hours and timestamps. It
 * is a Parcelable so it can be passed between components, including inside Collection's asset
 * list. The nested status, type, condition and photo objects are written as their own parcelables,
 * and the Parcel constructor reads every field back in exactly the order writeToParcel writes it.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Asset implements Parcelable {
    public int id;
    public String assetHistory;
    public AssetStatus assetStatus;
    public AssetType assetType;
    public Boolean assignedToCollection;
    public ConditionClass conditionClass;
    /**
     * Starts empty for the no-argument constructor. After unparcelling, it holds whatever list was
     * written, and a null list comes back null.
     */
    public List<Photos> photos = new ArrayList<Photos>();
    public Photos primaryPhoto;
    public ConditionType conditionType;
    public String createdDate;
    public String description;
    public double hours;
    public String longName;
    public String modifiedDate;
    public int recordedMileage;
    public String shortName;

    public Asset(){

    }
    protected Asset(Parcel in) {
        id = in.readInt();
        assetHistory = in.readString();
        assetStatus = in.readParcelable(AssetStatus.class.getClassLoader());
        assetType = in.readParcelable(AssetType.class.getClassLoader());
        // readValue and writeValue let the Boolean be null, which a primitive read or write could
        // not carry.
        assignedToCollection = (Boolean) in.readValue(Boolean.class.getClassLoader());
        conditionClass = in.readParcelable(ConditionClass.class.getClassLoader());
        // Photos are read through their CREATOR as a typed list, matching writeTypedList below,
        // which writes each photo without its class name.
        photos = in.createTypedArrayList(Photos.CREATOR);
        primaryPhoto = in.readParcelable(Photos.class.getClassLoader());
        conditionType = in.readParcelable(ConditionType.class.getClassLoader());
        createdDate = in.readString();
        description = in.readString();
        hours = in.readDouble();
        longName = in.readString();
        modifiedDate = in.readString();
        recordedMileage = in.readInt();
        shortName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(assetHistory);
        // Each writeParcelable records the class name and allows null, which is why the reads pass
        // a class loader.
        dest.writeParcelable(assetStatus, flags);
        dest.writeParcelable(assetType, flags);
        dest.writeValue(assignedToCollection);
        dest.writeParcelable(conditionClass, flags);
        dest.writeTypedList(photos);
        dest.writeParcelable(primaryPhoto, flags);
        dest.writeParcelable(conditionType, flags);
        dest.writeString(createdDate);
        dest.writeString(description);
        dest.writeDouble(hours);
        dest.writeString(longName);
        dest.writeString(modifiedDate);
        dest.writeInt(recordedMileage);
        dest.writeString(shortName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
