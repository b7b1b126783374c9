/*
 * Holds a maintenance period's id and name and is nested inside Maintenance when that is
 * parcelled. The two values are written and read in the same order: id, then name.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintenancePeriod implements Parcelable {

    /**
     * A boxed Integer, so an unset id stays null instead of 0. writeValue and readValue carry that
     * null through the Parcel, and the cast on read expects an Integer.
     */
    public Integer id;
    public String name;

    @Override
    public String toString() {
        return "MaintenancePeriod{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    public MaintenancePeriod() {
    }

    /**
     * Reads id then name, the same order writeToParcel writes them. Reordering either side
     * misreads both.
     */
    protected MaintenancePeriod(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Parcelable.Creator<MaintenancePeriod> CREATOR = new Parcelable.Creator<MaintenancePeriod>() {
        @Override
        public MaintenancePeriod createFromParcel(Parcel source) {
            return new MaintenancePeriod(source);
        }

        @Override
        public MaintenancePeriod[] newArray(int size) {
            return new MaintenancePeriod[size];
        }
    };
}
