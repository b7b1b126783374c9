/*
 * Pairs a budget component's name with its cost, both as strings. The cost is stored as text and
 * never parsed here.
 */
package com.tormetro.models;

public class BudgetListComponentModel {
    String Name, Cost;

    public BudgetListComponentModel(String name, String cost) {
        Name = name;
        Cost = cost;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }
}
