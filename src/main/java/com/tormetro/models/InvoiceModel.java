/*
 * Holds one invoice record, linked to a Project and a VendorModel, behind plain getters and
 * setters that neither validate nor compute anything. Apart from id, every value is a reference
 * type, so a field that was never set reads back as null rather than zero or false. Callers must
 * check for null before unboxing. The class implements no interface, so unlike Project it is not
 * Parcelable.
 */
package com.tormetro.models;

public class InvoiceModel {

    /**
     * The only primitive field, so it reads 0 when never assigned.
     */
    private int id;
    private Project project;
    private VendorModel vendor;
    /**
     * A boxed Boolean has three states: true, false, or null when unset. Using it directly in an
     * if condition throws NullPointerException on null.
     */
    private Boolean billable;
    /**
     * Every Double amount, like this one, is stored exactly as set. Nothing in this class derives
     * one amount from another, so netInvoiceCost or partsMarkupCalculated keep whatever the caller
     * last assigned, even after the other amounts change.
     */
    private Double deductions;
    private Double invoiceAmount;
    private Double netInvoiceCost;
    private String notes;
    private String orderNumber;
    /**
     * orderPlaced and receivedDate are kept as Strings, so no date format is checked or parsed
     * here.
     */
    private String orderPlaced;
    private Double partsCost;
    private Double partsMarkup;
    private Double partsMarkupCalculated;
    private String receivedDate;
    private Double shippingCost;
    private Double taxCost;
    private Double vendorDiscount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public VendorModel getVendor() {
        return vendor;
    }

    public void setVendor(VendorModel vendor) {
        this.vendor = vendor;
    }

    public Boolean getBillable() {
        return billable;
    }

    public void setBillable(Boolean billable) {
        this.billable = billable;
    }

    /**
     * Returns the stored object itself, which may be null. Assigning the result to a primitive
     * double throws on null.
     */
    public Double getDeductions() {
        return deductions;
    }

    public void setDeductions(Double deductions) {
        this.deductions = deductions;
    }

    public Double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(Double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public Double getNetInvoiceCost() {
        return netInvoiceCost;
    }

    public void setNetInvoiceCost(Double netInvoiceCost) {
        this.netInvoiceCost = netInvoiceCost;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderPlaced() {
        return orderPlaced;
    }

    public void setOrderPlaced(String orderPlaced) {
        this.orderPlaced = orderPlaced;
    }

    public Double getPartsCost() {
        return partsCost;
    }

    public void setPartsCost(Double partsCost) {
        this.partsCost = partsCost;
    }

    public Double getPartsMarkup() {
        return partsMarkup;
    }

    public void setPartsMarkup(Double partsMarkup) {
        this.partsMarkup = partsMarkup;
    }

    public Double getPartsMarkupCalculated() {
        return partsMarkupCalculated;
    }

    public void setPartsMarkupCalculated(Double partsMarkupCalculated) {
        this.partsMarkupCalculated = partsMarkupCalculated;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public Double getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(Double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public Double getTaxCost() {
        return taxCost;
    }

    public void setTaxCost(Double taxCost) {
        this.taxCost = taxCost;
    }

    public Double getVendorDiscount() {
        return vendorDiscount;
    }

    public void setVendorDiscount(Double vendorDiscount) {
        this.vendorDiscount = vendorDiscount;
    }
}
