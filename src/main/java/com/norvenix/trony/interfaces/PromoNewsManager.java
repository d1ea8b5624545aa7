/*
 * Contract for implementers that can show or hide a promotions tab.
 */
package com.norvenix.trony.interfaces;

public interface PromoNewsManager {
    void showPromotionsTab();
    void hidePromotionsTab();
}
