/*
 * A condition type with a description, id, name and optional number, made Parcelable so it can
 * travel inside an Asset. The fields are written and read in the same order.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionType implements Parcelable {
    public String description;
    public int id;
    public String name;
    /**
     * Boxed so it can be missing. writeValue and readValue carry the null through the parcel,
     * whereas id, a primitive, uses writeInt and readInt.
     */
    public Integer number;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeValue(number);
    }

    public ConditionType(){

    }
    protected ConditionType(Parcel in) {
        description = in.readString();
        id = in.readInt();
        name = in.readString();
        number = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConditionType> CREATOR = new Creator<ConditionType>() {
        @Override
        public ConditionType createFromParcel(Parcel in) {
            return new ConditionType(in);
        }

        @Override
        public ConditionType[] newArray(int size) {
            return new ConditionType[size];
        }
    };
}
