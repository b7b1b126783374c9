/*
 * Declares a single-method callback, a no-argument void method run on notification.
 */
package com.tormetro.Interfaces;

public interface ImageActionPointerUpListner {
    void OnActionPointerUp();
}
