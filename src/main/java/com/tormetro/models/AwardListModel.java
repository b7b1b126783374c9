/*
 * Holds one award record: what was received, at which event, its class, date and location. It is a
 * Parcelable, and other code reaches its package-private fields through plain getters and setters.
 * The date is a nullable Long, so both parcel directions use writeValue and readValue, which store
 * a type tag and allow null, while id uses a plain int. The read order in the Parcel constructor
 * must mirror writeToParcel.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardListModel implements Parcelable {

    int id;
    String awardReceived;
    String event;
    String awardClass;
    /**
     * Boxed so it may be null. Both the constructor and setAwardDate accept null.
     */
    Long awardDate;
    String location;

    public AwardListModel(int id, String awardReceived, String event, String awardClass, Long awardDate, String location) {
        this.id = id;
        this.awardReceived = awardReceived;
        this.event = event;
        this.awardClass = awardClass;
        this.awardDate = awardDate;
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.awardReceived);
        dest.writeString(this.event);
        dest.writeString(this.awardClass);
        // writeValue writes a tag before the number, so readValue can return null when no date was
        // set. The cast back to Long relies on that tag.
        dest.writeValue(this.awardDate);
        dest.writeString(this.location);
    }

    protected AwardListModel(Parcel in) {
        this.id = in.readInt();
        this.awardReceived = in.readString();
        this.event = in.readString();
        this.awardClass = in.readString();
        this.awardDate = (Long) in.readValue(Long.class.getClassLoader());
        this.location = in.readString();
    }

    public static final Parcelable.Creator<AwardListModel> CREATOR = new Parcelable.Creator<AwardListModel>() {
        @Override
        public AwardListModel createFromParcel(Parcel source) {
            return new AwardListModel(source);
        }

        @Override
        public AwardListModel[] newArray(int size) {
            return new AwardListModel[size];
        }
    };

    /**
     * The getters and setters below just read and replace the fields with no checks, so null
     * strings and dates pass through.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAwardReceived() {
        return awardReceived;
    }

    public void setAwardReceived(String awardReceived) {
        this.awardReceived = awardReceived;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAwardClass() {
        return awardClass;
    }

    public void setAwardClass(String awardClass) {
        this.awardClass = awardClass;
    }

    public Long getAwardDate() {
        return awardDate;
    }

    public void setAwardDate(Long awardDate) {
        this.awardDate = awardDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
