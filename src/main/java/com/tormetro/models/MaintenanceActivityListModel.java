/*
 * Pairs two public Strings, an activity and a date, both filled by the constructor and neither
 * checked.
 */
package com.tormetro.models;

public class MaintenanceActivityListModel {
    public String Activity;
    public String Date;

    public MaintenanceActivityListModel(String activity, String date) {
        Activity = activity;
        Date = date;
    }
}
