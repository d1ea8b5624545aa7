/*
 * Holds a welcome promo's title, description and a flag for whether it is a voucher; the
 * constructor sets them once and the getters only read them.
 */
package com.norvenix.trony.models;

public class PromoWelcomeModel {

    private String title;
    private String description;
    private boolean isVoucher;

    public PromoWelcomeModel(String title, String description, boolean isVoucher) {
        this.title = title;
        this.description = description;
        this.isVoucher = isVoucher;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVoucher() {
        return isVoucher;
    }
}
