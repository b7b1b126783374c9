/*
 * Represents a cost component with an id, name, cost, description, optional parent, asset type,
 * project and a list of sub-components, and it is a Parcelable. The constructors without a list
 * argument start with an empty sub-component list, and the ones that take a list keep the caller's
 * reference. The copy constructor gives the copy its own list but shares every nested object. The
 * parcel methods write and read the fields in one shared order.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ComponentModel implements Parcelable {
    public int id;
    public String name;
    public double cost;
    public String description;
    public SubComponentModel parent;
    public AssetType assetType;
    public Project project;
    public List<SubComponentModel> subComponents;

    public ComponentModel(int id, String name, double cost) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        subComponents = new ArrayList<>();
    }

    /**
     * Stores the passed list itself, so the caller's later changes to it show up here. A null
     * argument leaves subComponents null.
     */
    public ComponentModel(int id, String name, double cost, List<SubComponentModel> subComponents) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.subComponents = subComponents;
    }

    public ComponentModel(int id, String name, double cost, String description) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.description = description;
        subComponents = new ArrayList<>();
    }

    public List<SubComponentModel> getSubComponents() {
        return subComponents;
    }

    public void setSubComponents(List<SubComponentModel> subComponents) {
        this.subComponents = subComponents;
    }

    public ComponentModel() {
        subComponents = new ArrayList<>();

    }

    public ComponentModel(int id, String name, double cost, String description, List<SubComponentModel> subComponents) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.description = description;
        this.subComponents = subComponents;

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Makes a shallow copy. Removing an item from the copy's list leaves the original's list
     * untouched, but editing a SubComponentModel that both lists hold changes it in both. parent,
     * assetType and project are also the same objects in both. A null list stays null in the copy.
     */
    public ComponentModel(ComponentModel object) {
        this.id = object.getId();
        this.name = object.getName();
        this.cost = object.getCost();
        this.description = object.getDescription();
        this.parent = object.parent;
        this.assetType = object.assetType;
        this.project = object.project;
        this.subComponents = object.getSubComponents() == null ? null : new ArrayList<>(object.getSubComponents());
    }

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

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.cost);
        dest.writeString(this.description);
        dest.writeParcelable(this.parent, flags);
        dest.writeParcelable(this.assetType, flags);
        dest.writeParcelable(this.project, flags);
        // writeList writes each element through writeValue. readList below needs
        // SubComponentModel's class loader to rebuild them.
        dest.writeList(this.subComponents);
    }

    protected ComponentModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.cost = in.readDouble();
        this.description = in.readString();
        this.parent = in.readParcelable(SubComponentModel.class.getClassLoader());
        this.assetType = in.readParcelable(AssetType.class.getClassLoader());
        this.project = in.readParcelable(Project.class.getClassLoader());
        // readList appends into an existing list, so a fresh ArrayList is created first. When a
        // null list was written, nothing is appended, so a null list comes back as an empty one.
        this.subComponents = new ArrayList<SubComponentModel>();
        in.readList(this.subComponents, SubComponentModel.class.getClassLoader());
    }

    public static final Creator<ComponentModel> CREATOR = new Creator<ComponentModel>() {
        @Override
        public ComponentModel createFromParcel(Parcel source) {
            return new ComponentModel(source);
        }

        @Override
        public ComponentModel[] newArray(int size) {
            return new ComponentModel[size];
        }
    };
}
