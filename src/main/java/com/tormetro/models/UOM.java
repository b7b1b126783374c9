package com.tormetro.models;

/**
 * Plain id and name pair, filled by Gson. Used for units of measure and for part statuses.
 */
public class UOM {

    public int id;
    public String name;
}
