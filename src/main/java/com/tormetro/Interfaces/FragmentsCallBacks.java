/*
 * Declares a single-method callback receiving a boolean flag and a title string.
 */
package com.tormetro.Interfaces;

public interface FragmentsCallBacks {
    void OnCallBack(boolean isrefresh,String title);
}
