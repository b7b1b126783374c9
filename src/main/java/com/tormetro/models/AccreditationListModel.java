/*
 * Holds one accreditation entry (agency, effective date, description and numeric id) and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * list the fields in the same order, four strings then the int, because a parcel is read back by
 * position.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AccreditationListModel implements Parcelable {
    public String accreditation;
    public String agency;
    public String effectiveDate;
    public String description;
    public int id;

    public AccreditationListModel(String accreditation, String agency, String effectiveDate, String description, int id) {
        this.accreditation = accreditation;
        this.agency = agency;
        this.effectiveDate = effectiveDate;
        this.description = description;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here needs the same change in the Parcel constructor, or values land in
        // the wrong fields.
        dest.writeString(this.accreditation);
        dest.writeString(this.agency);
        dest.writeString(this.effectiveDate);
        dest.writeString(this.description);
        dest.writeInt(this.id);
    }

    protected AccreditationListModel(Parcel in) {
        this.accreditation = in.readString();
        this.agency = in.readString();
        this.effectiveDate = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<AccreditationListModel> CREATOR = new Parcelable.Creator<AccreditationListModel>() {
        @Override
        public AccreditationListModel createFromParcel(Parcel source) {
            return new AccreditationListModel(source);
        }

        @Override
        public AccreditationListModel[] newArray(int size) {
            return new AccreditationListModel[size];
        }
    };
}
