/*
 * Holds a user record whose twenty-one text fields and photo are copied into and out of a Parcel.
 * writeToParcel writes them in declaration order, and the Parcel constructor reads them back in
 * that same order, ending with the nested Photos object.
 */
package com.tormetro.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User record, filled by Gson and also passed in a Bundle. billRate and costRate are numbers as
 * text, and birthDate is epoch milliseconds as text.
 */
public class UserModel implements Parcelable {
    public String id;
    public String username;
    public String prefix;
    public String firstName;
    public String middleName;
    public String lastName;
    public String suffix;
    public String nickname;
    public String email;
    public String phoneHome;
    public String phoneMobile;
    public String notificationFrequency;
    public String address1;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String userType;
    public String billRate;
    public String costRate;
    public String birthDate;
    public Photos photo;

    /**
     * Leaves every field null until it is set.
     */
    public UserModel(){

    }

    protected UserModel(Parcel in) {
        // These reads must stay in exactly the order of writeToParcel. A field added to one list
        // and not the other shifts every later read onto the wrong value.
        id = in.readString();
        username = in.readString();
        prefix = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        suffix = in.readString();
        nickname = in.readString();
        email = in.readString();
        phoneHome = in.readString();
        phoneMobile = in.readString();
        notificationFrequency = in.readString();
        address1 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        country = in.readString();
        userType = in.readString();
        billRate = in.readString();
        costRate = in.readString();
        birthDate = in.readString();
        // The Photos class loader is given so the nested Parcelable can be found when it is read
        // back. A null photo written by writeParcelable is read back as null.
        photo = in.readParcelable(Photos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(prefix);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(suffix);
        dest.writeString(nickname);
        dest.writeString(email);
        dest.writeString(phoneHome);
        dest.writeString(phoneMobile);
        dest.writeString(notificationFrequency);
        dest.writeString(address1);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(country);
        dest.writeString(userType);
        dest.writeString(billRate);
        dest.writeString(costRate);
        dest.writeString(birthDate);
        // flags is passed on, so the photo is written under the same conditions as this object.
        dest.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
