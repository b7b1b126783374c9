/*
 * Holds one maintenance item and moves it between Android components as a Parcelable, nesting its
 * MaintenancePeriod as a Parcelable of its own. Fields are public and start unset from the
 * no-argument constructor. writeToParcel and the protected Parcel constructor exchange them in one
 * fixed order, and toString prints every field, including the nested period.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Maintenance implements Parcelable {

    public int id;
    public Integer amount;
    public String dateCertain;
    public String description;
    public String dueDate;
    public String lastPerformed;
    public MaintenancePeriod maintenancePeriod;
    public String name;
    public String notes;

    @Override
    public String toString() {
        return "Maintenance{" +
                "id=" + id +
                ", amount=" + amount +
                ", dateCertain='" + dateCertain + '\'' +
                ", description='" + description + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", lastPerformed='" + lastPerformed + '\'' +
                ", maintenancePeriod=" + maintenancePeriod +
                ", name='" + name + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // amount is a boxed Integer, so it goes through writeValue, which tags the value with its
        // type and can carry null. writeInt would unbox a null amount and throw
        // NullPointerException.
        dest.writeValue(this.amount);
        dest.writeString(this.dateCertain);
        dest.writeString(this.description);
        dest.writeString(this.dueDate);
        dest.writeString(this.lastPerformed);
        // writeParcelable writes the nested object's class name followed by its own fields, or a
        // null marker. A missing maintenancePeriod is therefore restored as null.
        dest.writeParcelable(this.maintenancePeriod, flags);
        dest.writeString(this.name);
        dest.writeString(this.notes);
    }

    public Maintenance() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. The cast on readValue matches the
     * Integer written there. The class loader passed to readParcelable lets Android find
     * MaintenancePeriod's CREATOR.
     */
    protected Maintenance(Parcel in) {
        this.id = in.readInt();
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dateCertain = in.readString();
        this.description = in.readString();
        this.dueDate = in.readString();
        this.lastPerformed = in.readString();
        this.maintenancePeriod = in.readParcelable(MaintenancePeriod.class.getClassLoader());
        this.name = in.readString();
        this.notes = in.readString();
    }

    public static final Parcelable.Creator<Maintenance> CREATOR = new Parcelable.Creator<Maintenance>() {
        @Override
        public Maintenance createFromParcel(Parcel source) {
            return new Maintenance(source);
        }

        @Override
        public Maintenance[] newArray(int size) {
            return new Maintenance[size];
        }
    };
}
