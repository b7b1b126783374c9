/*
 * Declares a single-method callback that hands an int position to its implementer.
 */
package com.tormetro.Interfaces;

public interface DialogItemSelectedListener {
    void OnItemSelected(int position);
}
