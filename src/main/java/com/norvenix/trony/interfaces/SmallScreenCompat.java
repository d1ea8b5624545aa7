/*
 * Contract for implementers that can switch on a scroll view when asked.
 */
package com.norvenix.trony.interfaces;

public interface SmallScreenCompat {
    void enableScrollView();

}
