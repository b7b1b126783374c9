/*
 * Holds a photo type's id and name as two public fields with no behaviour.
 */
package com.tormetro.models;

public class PhotoTypes {

    public int id;
    public String name;
}
