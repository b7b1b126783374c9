package com.tormetro.models;

/**
 * Plain id and name pair, filled by Gson.
 */
public class ValuationType {

    public int id;
    public String name;
}
