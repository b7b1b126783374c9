/*
 * Returns a new list of eight menu labels in display order, ending with Logout; code that maps a
 * tapped position to an action depends on this order.
 */
package com.tormetro.test_data;

import java.util.ArrayList;

public class DrawerList {

    public static ArrayList<String> drawer_list(){

        ArrayList<String> category_list = new ArrayList<>();
        category_list.add("Add New Collection");
        category_list.add("Add Project");
        category_list.add("Add Users");
        category_list.add("Add Vendors");
        category_list.add("User Guide");
        category_list.add("Legal");
        category_list.add("About Us");
        category_list.add("Logout");
        return category_list;
    }



}
