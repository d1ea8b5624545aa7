/*
 * Listener contract for opening a Volantini item, either from the object or from a code string.
 */
package com.norvenix.trony.interfaces;

import com.norvenix.trony.models.Volantini;

public interface PvdEventListener {
    void onOpenVolantino(Volantini volantino);
    void onOpenVolantino(String cod);
}
