/*
 * Record for the PRODUCT table kept by ProductDao: an id key, two code strings, and dbId, which
 * ProductDao's to-many query matches to collect a voucher's product list. Every field is boxed and
 * may be null.
 */
package com.norvenix.trony.models;

/**
 * A product a voucher applies to; dbId is the local key of that voucher.
 */
public class Product {

    /**
     * Null until the row is inserted, after which ProductDao writes the assigned rowid back here.
     */
    private Long id;
    private String ean;
    private String ecat;
    private Long dbId;

    public Product() {
    }

    /**
     * Stores the four values as given; a null dbId leaves the product outside every voucher's list
     * query.
     */
    public Product(Long id, String ean, String ecat, Long dbId) {
        this.id = id;
        this.ean = ean;
        this.ecat = ecat;
        this.dbId = dbId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getEcat() {
        return ecat;
    }

    public void setEcat(String ecat) {
        this.ecat = ecat;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }
}
