/*
 * Declares three no-argument callbacks, one each for collection, forum and project clicks.
 */
package com.tormetro.app_interfaces;

public interface HomeFragmentButtonActionListner {
    void onCollectionClick();
    void onForumClick();
    void onProjectClick();
}
