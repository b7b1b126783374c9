/*
 * Holds an id with manufacturing-history and prior-owner text. toString prints all three fields,
 * with the strings in single quotes.
 */
package com.tormetro.models;

public class Histories {
    public int id;
    public String mfgHistory;
    public String priorOwners;

    @Override
    public String toString() {
        return "Histories{" +
                "id=" + id +
                ", mfgHistory='" + mfgHistory + '\'' +
                ", priorOwners='" + priorOwners + '\'' +
                '}';
    }
}
