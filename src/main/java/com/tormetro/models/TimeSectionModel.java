package com.tormetro.models;

/**
 * One list entry, either a time row or a section header. isRow says which: the chosen field is set
 * and the other stays null.
 */
public class TimeSectionModel {
    private TimeModel row;
    private String section;
    private boolean isRow;

    /**
     * Use these factories. A bare new TimeSectionModel() gives isRow false with a null section.
     */
    public static TimeSectionModel createRow(TimeModel item) {
        TimeSectionModel o = new TimeSectionModel();
        o.row = item;
        o.isRow = true;
        return o;
    }

    public static TimeSectionModel createSection(String item) {
        TimeSectionModel o = new TimeSectionModel();
        o.section = item;
        o.isRow = false;
        return o;
    }

    public TimeModel getRow() {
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
