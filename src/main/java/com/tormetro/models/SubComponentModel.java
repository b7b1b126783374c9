/*
 * Holds a sub-component with cost, id, name and description, links to a parent ComponentModel and
 * a Project, and a list of child SubComponentModel objects, so instances can form a tree. As a
 * Parcelable, writeToParcel flattens the fields and then the children. The protected Parcel
 * constructor, reached through CREATOR, rebuilds them in that order. Three public constructors
 * cover full, partial and empty creation, and getters and setters exist only for the four scalar
 * fields.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubComponentModel implements Parcelable {
    public int id;
    public String name;
    public String description;
    public ComponentModel parent;
    public double cost;
    public Project project;
    /**
     * Left null by all three public constructors. Only the Parcel constructor guarantees a list,
     * by creating an empty ArrayList before filling it.
     */
    public List<SubComponentModel> subComponents;

    /**
     * Leaves parent, project and subComponents null.
     */
    public SubComponentModel(double cost, int id, String description,String name) {
        this.cost = cost;
        this.id = id;
        this.description = description;
        this.name = name;
    }

    /**
     * Like the four-argument constructor, but also leaves description null.
     */
    public SubComponentModel(double cost, int id, String name) {
        this.cost = cost;
        this.id = id;
        this.name = name;
    }

    public SubComponentModel() {
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes cost first, which differs from the field declaration order. The Parcel
        // constructor follows this method's order, not the field list.
        dest.writeDouble(this.cost);
        dest.writeInt(this.id);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeParcelable(this.project, flags);
        dest.writeParcelable(this.parent, flags);
        // writeList writes the size and then each child through writeValue. Each child is
        // therefore parcelled by this same method, including its own children, so the Parcel grows
        // with every level of the tree.
        dest.writeList(this.subComponents);
    }

    protected SubComponentModel(Parcel in) {
        this.cost = in.readDouble();
        this.id = in.readInt();
        this.description = in.readString();
        this.name = in.readString();
        this.project = in.readParcelable(Project.class.getClassLoader());
        this.parent = in.readParcelable(ComponentModel.class.getClassLoader());
        // The list is created before readList because readList adds into an existing list rather
        // than creating one.
        this.subComponents = new ArrayList<SubComponentModel>();
        in.readList(this.subComponents, SubComponentModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubComponentModel> CREATOR = new Parcelable.Creator<SubComponentModel>() {
        @Override
        public SubComponentModel createFromParcel(Parcel source) {
            return new SubComponentModel(source);
        }

        @Override
        public SubComponentModel[] newArray(int size) {
            return new SubComponentModel[size];
        }
    };
}
