/*
 * Holds one project, with its Asset, ProjectStatus, dates, names and three double values, and
 * moves it between Android components as a Parcelable. writeToParcel and the protected Parcel
 * constructor exchange the thirteen fields in the same order. The Asset and ProjectStatus are
 * nested as Parcelables, and SubComponentModel in turn nests a Project when it is parcelled.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Project implements Parcelable {

    public int id;
    public Asset asset;
    public String completionDate;
    public String createdDate;
    public String description;
    public String longName;
    public String modifiedDate;
    /**
     * partsMarkup, preliminaryBudget and shopRate are primitive doubles, so an unset value is 0.0,
     * never null, and each is written with writeDouble.
     */
    public double partsMarkup;
    public double preliminaryBudget;
    public ProjectStatus projectStatus;
    public double shopRate;
    public String shortName;
    public String startDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives use the typed writers, and Strings use writeString, which also carries null.
        // The reader must call the matching method at the same position, for example readDouble
        // for the eighth value, partsMarkup; otherwise every later field is misread.
        dest.writeInt(this.id);
        dest.writeParcelable(this.asset, flags);
        dest.writeString(this.completionDate);
        dest.writeString(this.createdDate);
        dest.writeString(this.description);
        dest.writeString(this.longName);
        dest.writeString(this.modifiedDate);
        dest.writeDouble(this.partsMarkup);
        dest.writeDouble(this.preliminaryBudget);
        dest.writeParcelable(this.projectStatus, flags);
        dest.writeDouble(this.shopRate);
        dest.writeString(this.shortName);
        dest.writeString(this.startDate);
    }

    public Project() {
    }

    /**
     * Mirrors writeToParcel line for line. Any field added there must be read here at the same
     * position.
     */
    protected Project(Parcel in) {
        this.id = in.readInt();
        this.asset = in.readParcelable(Asset.class.getClassLoader());
        this.completionDate = in.readString();
        this.createdDate = in.readString();
        this.description = in.readString();
        this.longName = in.readString();
        this.modifiedDate = in.readString();
        this.partsMarkup = in.readDouble();
        this.preliminaryBudget = in.readDouble();
        this.projectStatus = in.readParcelable(ProjectStatus.class.getClassLoader());
        this.shopRate = in.readDouble();
        this.shortName = in.readString();
        this.startDate = in.readString();
    }

    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
}
