/*
 * Holds one part line with its numbers, descriptions, quantity and prices, plus links to two UOM
 * values, a VendorModel and a ComponentModel, all as public fields. It has no behaviour beyond
 * toString, which includes the toString of each linked object. Nothing here computes totalCost
 * from quantity and unitPrice.
 */
package com.tormetro.models;

public class PartModel {

    public int id;
    public String createdDate;
    public String longDescription;
    public String oemPartNumber;
    public Boolean optional;
    /**
     * partDisplayOrder is a String, so ordering by it compares text: "10" sorts before "9".
     */
    public String partDisplayOrder;
    public String partNumber;
    public UOM partStatus;
    /**
     * quantity, optional and received are boxed, so each can be null when absent, and unboxing a
     * null one throws.
     */
    public Integer quantity;
    public Boolean received;
    public String shortDescription;
    public Double totalCost;
    public UOM unitOfMeasure;
    public Double unitPrice;
    public VendorModel vendor;
    public ComponentModel component;

    @Override
    public String toString() {
        return "PartModel{" +
                "id=" + id +
                ", createdDate='" + createdDate + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", oemPartNumber='" + oemPartNumber + '\'' +
                ", optional=" + optional +
                ", partDisplayOrder='" + partDisplayOrder + '\'' +
                ", partNumber='" + partNumber + '\'' +
                ", partStatus=" + partStatus +
                ", quantity=" + quantity +
                ", received=" + received +
                ", shortDescription='" + shortDescription + '\'' +
                ", totalCost=" + totalCost +
                ", unitOfMeasure=" + unitOfMeasure +
                ", unitPrice=" + unitPrice +
                ", vendor=" + vendor +
                ", component=" + component +
                '}';
    }
}
