/*
 * Wraps either a PartModel row or a String section heading so a single list can mix both, with
 * isRow telling which one is set. createRow and createSection each fill one of the two values and
 * leave the other null. No constructor is declared, so the default one also exists and leaves
 * isRow false with both values null.
 */
package com.tormetro.models;

public class PartSectionModel {
    private PartModel row;
    private String section;
    /**
     * true only when built by createRow. A section, or an instance made with the default
     * constructor, reports false, so callers check isRow() before choosing getRow() or
     * getSection().
     */
    private boolean isRow;

    public static PartSectionModel createRow(PartModel item) {
        PartSectionModel o = new PartSectionModel();
        o.row = item;
        o.isRow = true;
        return o;
    }

    public static PartSectionModel createSection(String item) {
        PartSectionModel o = new PartSectionModel();
        o.section = item;
        o.isRow = false;
        return o;
    }

    public PartModel getRow() {
        return row;
    }

    public String getSection() {
        return section;
    }

    public boolean isRow() {
        return isRow;
    }

    @Override
    public String toString() {
        return "TimeSectionModel{" +
                "row=" + row +
                ", section='" + section + '\'' +
                ", isRow=" + isRow +
                '}';
    }
}
