/*
 * Holds one task, linking the UserModel it is assigned to, the ComponentModel it belongs to and
 * the VendorModel it is outsourced to, alongside text, dates and a rate. Fields are public and are
 * also exposed through getters and setters that store and return values unchanged. It is not
 * Parcelable. toString prints the scalar values first and then the three linked objects.
 */
package com.tormetro.models;

public class TaskModel {

    public int id;
    public UserModel assignedTo;
    public ComponentModel component;
    public VendorModel outsourcedTo;
    /**
     * completed is a String rather than a boolean, so its contents are not interpreted here. Like
     * the date fields, it is neither parsed nor validated.
     */
    public String completed;
    public String createdDate;
    public String description;
    /**
     * estimatedTime is also a String, so no unit or numeric check applies to it.
     */
    public String estimatedTime;
    public String modifiedDate;
    public String orderDescription;
    /**
     * A boxed Integer, so an unset rate is null and getRate() returns that null. Unboxing it into
     * an int throws NullPointerException.
     */
    public Integer rate;
    public String scheduledCompletion;
    public String scheduledStart;

    /**
     * Getters and setters read and write the public fields directly, so a change made through
     * either path is the same state.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserModel getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(UserModel assignedTo) {
        this.assignedTo = assignedTo;
    }

    public ComponentModel getComponent() {
        return component;
    }

    public void setComponent(ComponentModel component) {
        this.component = component;
    }

    public VendorModel getOutsourcedTo() {
        return outsourcedTo;
    }

    public void setOutsourcedTo(VendorModel outsourcedTo) {
        this.outsourcedTo = outsourcedTo;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getScheduledCompletion() {
        return scheduledCompletion;
    }

    public void setScheduledCompletion(String scheduledCompletion) {
        this.scheduledCompletion = scheduledCompletion;
    }

    public String getScheduledStart() {
        return scheduledStart;
    }

    public void setScheduledStart(String scheduledStart) {
        this.scheduledStart = scheduledStart;
    }

    @Override
    public String toString() {
        // Linked objects are printed with their own toString, so the output grows with theirs, and
        // a null link prints as null.
        return "TaskModel{" +
                "id=" + id +
                ", completed='" + completed + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", description='" + description + '\'' +
                ", estimatedTime='" + estimatedTime + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", orderDescription='" + orderDescription + '\'' +
                ", rate=" + rate +
                ", scheduledCompletion='" + scheduledCompletion + '\'' +
                ", scheduledStart='" + scheduledStart + '\'' +
                ", assignedTo=" + assignedTo +
                ", component=" + component +
                ", outsourcedTo=" + outsourcedTo +
                '}';
    }
}
