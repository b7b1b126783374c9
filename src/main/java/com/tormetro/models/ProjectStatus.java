/*
 * Holds a project status as an id and a name, with public fields plus getters and setters for the
 * same two values. It is passed between screens as a Parcelable, and CREATOR rebuilds it from the
 * id-then-name layout written by writeToParcel.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectStatus implements Parcelable {
    public int id;
    public String name;

    public ProjectStatus(){

    }

    public ProjectStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The getters and setters use the public fields directly, so a value set either way is seen
     * both ways.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected ProjectStatus(Parcel in) {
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
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<ProjectStatus> CREATOR = new Creator<ProjectStatus>() {
        @Override
        public ProjectStatus createFromParcel(Parcel in) {
            return new ProjectStatus(in);
        }

        @Override
        public ProjectStatus[] newArray(int size) {
            return new ProjectStatus[size];
        }
    };
}
