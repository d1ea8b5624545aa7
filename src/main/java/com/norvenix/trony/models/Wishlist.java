package com.norvenix.trony.models;

/**
 * One wishlist entry sent to the middleware; each field name is its JSON key.
 */
public class Wishlist {

    private String ecat_cd;
    private String ean_cd;

    public Wishlist(String ecat_cd, String ean_cd) {
        this.ecat_cd = ecat_cd;
        this.ean_cd = ean_cd;
    }
}
