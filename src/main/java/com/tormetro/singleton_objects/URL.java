/*
 * Holds the server base address and an image base address as shared, reassignable static strings.
 */
package com.tormetro.singleton_objects;

public class URL {
    public static String baseurl = "https://app.collector-garage.example/";
    public static String BaseImgUrl = "";
}
