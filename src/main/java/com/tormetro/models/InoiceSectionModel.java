/*
 * One entry of a mixed list that is either an invoice row or a section heading. isRow tells which
 * one it is, and only the matching getter returns a value.
 */
package com.tormetro.models;

public class InoiceSectionModel {

    private boolean isRow;
    private InvoiceModel row;
    private String section;

    /**
     * Build entries with the factories. createSection("Paid") gives isRow false, getSection "Paid"
     * and getRow null, while createRow leaves section null.
     */
    public static InoiceSectionModel createRow(InvoiceModel row) {
        InoiceSectionModel date = new InoiceSectionModel();
        date.row = row;
        date.isRow = true;
        return date;
    }

    public static InoiceSectionModel createSection(String Section) {
        InoiceSectionModel date = new InoiceSectionModel();
        date.section = Section;
        date.isRow = false;
        return date;
    }

    public InvoiceModel getRow() {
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
        return "InoiceSectionModel{" +
                "row=" + row +
                ", section='" + section + '\'' +
                ", isRow=" + isRow +
                '}';
    }
}
