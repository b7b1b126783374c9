/*
 * Builds a new list of three sample note models, each from a numeric string and a month/day/year
 * date string; two entries share the value 12.
 */
package com.tormetro.test_data;

import com.tormetro.models.CollectionNotesListModel;

import java.util.ArrayList;
import java.util.List;

public class CollectionNotesTestData {
    public static List<CollectionNotesListModel> Notes_Collection_text_Data(){
        List<CollectionNotesListModel> category_list = new ArrayList<>();
        category_list.add(new CollectionNotesListModel("12","09/19/2017"));
        category_list.add(new CollectionNotesListModel("22","09/19/2016"));
        category_list.add(new CollectionNotesListModel("12","09/19/2018"));
        return category_list;
    }
}
