package com.tormetro.models;

/**
 * Plain valuation record, filled by Gson.
 */
public class ValuationModel {

    public int id;
    public int statedValue;
    public String supportingDocumentation;
    /**
     * Epoch milliseconds as text.
     */
    public String valuationDate;
    public ValuationType valuationType;
}
