/*
 * Holds descriptive data for one asset model, including make, model, year, style and four colour
 * fields, as public fields with no behaviour beyond toString. It is not Parcelable. The created
 * and modified dates are plain Strings, so nothing here parses or checks them.
 */
package com.tormetro.models;

public class ModelAsset {

    public int id;
    public String colorFirst;
    public String colorInterior;
    public String colorSecond;
    public String colorTop;
    public String createdDate;
    public String description;
    public String make;
    public String model;
    public String modifiedDate;
    public String style;
    /**
     * A boxed Integer, so a missing year prints as null in toString rather than 0.
     */
    public Integer year;

    @Override
    public String toString() {
        return "ModelAsset{" +
                "id=" + id +
                ", colorFirst='" + colorFirst + '\'' +
                ", colorInterior='" + colorInterior + '\'' +
                ", colorSecond='" + colorSecond + '\'' +
                ", colorTop='" + colorTop + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", description='" + description + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", style='" + style + '\'' +
                ", year=" + year +
                '}';
    }
}
