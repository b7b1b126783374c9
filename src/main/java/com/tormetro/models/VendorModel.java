/*
 * Holds a vendor's contact, address, web and account details plus its discount and sales tax
 * rates, all as text except the numeric id.
 */
package com.tormetro.models;

/**
 * Plain vendor record, filled by Gson.
 */
public class VendorModel {

    public int id;
    public String name;
    public String email;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String country;
    public String zip;
    public String phoneNumber;
    public String tollFreeNumber;
    public String contactNumber;
    public String website;
    public String accountNumber;
    public String accountPassword;
    public String discountRate;
    public String salesTaxRate;
}
