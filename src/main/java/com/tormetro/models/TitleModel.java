package com.tormetro.models;

/**
 * Plain title record, filled by Gson. Only the fields that are read back are declared.
 */
public class TitleModel {

    public int id;
    public String serialNumber;
    /**
     * registrationDate and expirationDate are epoch milliseconds as text.
     */
    public String registrationDate;
    public String expirationDate;
    public String vehicleClassification;
    public String plateType;
    public int emptyWeight;
    public int grossWeight;
    public String previousOwner;
    public String state;
}
