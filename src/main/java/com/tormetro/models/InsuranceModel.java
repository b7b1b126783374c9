/*
 * Holds one insurance policy record as public fields and lets Android pass it between components
 * as a Parcelable. The public constructor fills every field at once. writeToParcel flattens the
 * fields into a Parcel in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. premiumAmount, statedValue and id are plain ints,
 * so they hold whole numbers and can never be null. Every other field is a String that may be
 * null.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InsuranceModel implements Parcelable {

    public String accountNumber;
    public int id;
    public String company;
    public String contact;
    public String coverages;
    public String email;
    public String expireDate;
    public String issueDate;
    public String mobilePhone;
    public String name;
    public String phone;
    public String policyNumber;
    public String policyType;
    public String policyValuation;
    public int premiumAmount;
    public int statedValue;
    public String website;

    /**
     * Takes every field as an argument, in the same order as the field declarations. There is no
     * no-argument constructor, so callers outside the Parcel path must supply all seventeen
     * values.
     */
    public InsuranceModel(String accountNumber, int id, String company, String contact, String coverages, String email, String expireDate, String issueDate, String mobilePhone, String name, String phone, String policyNumber, String policyType, String policyValuation, int premiumAmount, int statedValue, String website) {
        this.accountNumber = accountNumber;
        this.id = id;
        this.company = company;
        this.contact = contact;
        this.coverages = coverages;
        this.email = email;
        this.expireDate = expireDate;
        this.issueDate = issueDate;
        this.mobilePhone = mobilePhone;
        this.name = name;
        this.phone = phone;
        this.policyNumber = policyNumber;
        this.policyType = policyType;
        this.policyValuation = policyValuation;
        this.premiumAmount = premiumAmount;
        this.statedValue = statedValue;
        this.website = website;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order. The Parcel stores no field names, so this sequence
     * and the reads in the Parcel constructor must stay identical. Adding, removing or reordering
     * a field means changing both places, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the matching readString returns null, so a missing String
        // survives the round trip.
        dest.writeString(this.accountNumber);
        dest.writeInt(this.id);
        dest.writeString(this.company);
        dest.writeString(this.contact);
        dest.writeString(this.coverages);
        dest.writeString(this.email);
        dest.writeString(this.expireDate);
        dest.writeString(this.issueDate);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.policyNumber);
        dest.writeString(this.policyType);
        dest.writeString(this.policyValuation);
        dest.writeInt(this.premiumAmount);
        dest.writeInt(this.statedValue);
        dest.writeString(this.website);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Reads
     * are positional, so a mismatch puts a value into the wrong field or misreads the rest of the
     * stream.
     */
    protected InsuranceModel(Parcel in) {
        this.accountNumber = in.readString();
        this.id = in.readInt();
        this.company = in.readString();
        this.contact = in.readString();
        this.coverages = in.readString();
        this.email = in.readString();
        this.expireDate = in.readString();
        this.issueDate = in.readString();
        this.mobilePhone = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.policyNumber = in.readString();
        this.policyType = in.readString();
        this.policyValuation = in.readString();
        this.premiumAmount = in.readInt();
        this.statedValue = in.readInt();
        this.website = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<InsuranceModel> CREATOR = new Parcelable.Creator<InsuranceModel>() {
        @Override
        public InsuranceModel createFromParcel(Parcel source) {
            return new InsuranceModel(source);
        }

        @Override
        public InsuranceModel[] newArray(int size) {
            return new InsuranceModel[size];
        }
    };
}
