/*
 * Declares a single-method callback receiving an Android View together with an int position.
 */
package com.tormetro.Interfaces;

import android.view.View;

public interface ListItemClickListener {
    void onItemClick(View v, int position);
}
