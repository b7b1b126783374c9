/*
 * Holds one subscription's ids, product, created, modified and expiry dates, device type and
 * billing period. Callers fill it through setters. Only id and productId have getters in this
 * class, so the other fields have no reader here.
 */
package com.tormetro.models;

import java.util.Date;

/**
 * Current subscription, built by hand and stored as JSON through Gson. Renaming a field leaves
 * stored data unreadable.
 */
public class RestoSubscription {

    private String id;
    private String productId;
    private String productName;
    /**
     * Each Date stays null until its setter is called.
     */
    private Date createdDate;
    private Date modifiedDate;
    private Date expiryDate;
    private String deviceType;
    /**
     * A primitive, so it is false until setMonthly is called.
     */
    private boolean monthly;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMonthly(boolean monthly) {
        this.monthly = monthly;
    }
}
