/*
 * A condition class with an id and a name, made Parcelable so it can travel inside an Asset.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionClass implements Parcelable {
    public int id;
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes through writeValue, which boxes it and adds a type tag. The constructor must
        // therefore read it back with readValue and unbox it, not with readInt, because the two
        // layouts differ.
        dest.writeValue(id);
        dest.writeString(name);
    }

    public ConditionClass(){

    }
    protected ConditionClass(Parcel in) {
        id = (int) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConditionClass> CREATOR = new Creator<ConditionClass>() {
        @Override
        public ConditionClass createFromParcel(Parcel in) {
            return new ConditionClass(in);
        }

        @Override
        public ConditionClass[] newArray(int size) {
            return new ConditionClass[size];
        }
    };
}
