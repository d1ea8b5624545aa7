/*
 * An event that holds a list of Promozione objects. The constructor and setter keep the reference
 * they are given, not a copy, and the list stays null when the no-argument constructor is used.
 */
package com.norvenix.trony.busevents.middleware;

import com.norvenix.trony.models.Promozione;

import java.util.List;

public class PersistingPromozioniSuccessfulEvent {

    List<Promozione> promozioniList;

    public PersistingPromozioniSuccessfulEvent(){}

    public PersistingPromozioniSuccessfulEvent(List<Promozione> promozioni) {
        this.promozioniList = promozioni;
    }

    public List<Promozione> getPromozioniList() {
        return promozioniList;
    }

    public void setPromozioniList(List<Promozione> promozioniList) {
        this.promozioniList = promozioniList;
    }

    @Override
    public String toString() {
        // The output reads PersistingPromozioniSuccessfulEvent{promozioniList=...}, using the
        // list's own toString, or "null" when no list was set.
        return "PersistingPromozioniSuccessfulEvent" +
                "{promozioniList=" + promozioniList +
                '}';
    }
}
