package com.tormetro.models;

/**
 * Plain time entry, filled by Gson. component is the sub-component worked on, and its parent is
 * the component.
 */
public class TimeModel {

    public int id;
    public UserModel assignedTo;
    public ComponentModel component;
    /**
     * dateWorked, startTime and stopTime are epoch milliseconds as text.
     */
    public String dateWorked;
    public double hoursWorked;
    public String activity;
    public String startTime;
    public String stopTime;
}
