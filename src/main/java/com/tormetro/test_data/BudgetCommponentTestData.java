/*
 * Supplies fixed in-memory lists of component category names: one as budget models, each paired
 * with the string "0", and one as plain strings. Each call builds a new list, so callers may
 * modify the result without affecting later calls.
 */
package com.tormetro.test_data;

import com.tormetro.models.BudgetListComponentModel;

import java.util.ArrayList;

public class BudgetCommponentTestData {

    public static ArrayList<BudgetListComponentModel> budget_component_text_Data() {
        // Twenty-one categories in display order; the second argument "0" is passed to the model
        // as a string, not a number.
        ArrayList<BudgetListComponentModel> category_list = new ArrayList<>();
        category_list.add(new BudgetListComponentModel("Engine", "0"));
        category_list.add(new BudgetListComponentModel("Engine Cooling", "0"));
        category_list.add(new BudgetListComponentModel("Exhaust System", "0"));
        category_list.add(new BudgetListComponentModel("Transmission", "0"));
        category_list.add(new BudgetListComponentModel("Frames and Chassis", "0"));
        category_list.add(new BudgetListComponentModel("Suspension", "0"));
        category_list.add(new BudgetListComponentModel("Breaks", "0"));
        category_list.add(new BudgetListComponentModel("Fuel System", "0"));
        category_list.add(new BudgetListComponentModel("Steering", "0"));
        category_list.add(new BudgetListComponentModel("Wheels and Tires","0"));
        category_list.add(new BudgetListComponentModel("Body", "0"));
        category_list.add(new BudgetListComponentModel("Top", "0"));
        category_list.add(new BudgetListComponentModel("Interior", "0"));
        category_list.add(new BudgetListComponentModel("Climate Control", "0"));
        category_list.add(new BudgetListComponentModel("Electrical", "0"));
        category_list.add(new BudgetListComponentModel("Exterior Finish", "0"));
        category_list.add(new BudgetListComponentModel("Exterior Trim", "0"));
        category_list.add(new BudgetListComponentModel("Accessories", "0"));
        category_list.add(new BudgetListComponentModel("Documentation", "0"));
        category_list.add(new BudgetListComponentModel("Acquisition/Sale", "0"));
        category_list.add(new BudgetListComponentModel("Other", "0"));



        return category_list;
    }


    public static ArrayList<String> component_text_Data(){

        // A shorter set of thirteen names that only partly overlaps the budget list and differs in
        // order and spelling, e.g. "Others" here versus "Other" there and "Frame" versus "Frames
        // and Chassis"; code matching names between the two lists cannot assume they align.
        ArrayList<String> category_list = new ArrayList<>();
        category_list.add("Hitch");
        category_list.add("Engine");
        category_list.add("Engine Cooling");
        category_list.add("Transmission");
        category_list.add("Breaks");
        category_list.add("Fuel System");
        category_list.add("Frame");
        category_list.add("Axe");
        category_list.add("Top");
        category_list.add("Body");
        category_list.add("Interior");
        category_list.add("Accessories");
        category_list.add("Others");
        return category_list;
    }


}
