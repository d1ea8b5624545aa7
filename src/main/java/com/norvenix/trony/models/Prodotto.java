/*
 * Product record with a local id, two code strings, a name, a category and two flags, stored in
 * the PRODOTTO table through ProdottoDao. Every field is boxed and may be null, except that
 * getWishlist turns a null flag into false while getRecent returns its flag as stored.
 */
package com.norvenix.trony.models;

public class Prodotto {

    /**
     * Null until ProdottoDao inserts the row and writes back the rowid the database assigned.
     */
    private Long id;
    private String ecat_cd;
    private String ean_cd;
    private String prodotto;
    private String categoria;
    private Boolean wishlist;
    private Boolean recent;

    public Prodotto() {
    }

    public Prodotto(Long id, String ecat_cd, String ean_cd, String prodotto, String categoria, Boolean wishlist, Boolean recent) {
        this.id = id;
        this.ecat_cd = ecat_cd;
        this.ean_cd = ean_cd;
        this.prodotto = prodotto;
        this.categoria = categoria;
        this.wishlist = wishlist;
        this.recent = recent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEcat_cd() {
        return ecat_cd;
    }

    public void setEcat_cd(String ecat_cd) {
        this.ecat_cd = ecat_cd;
    }

    public String getEan_cd() {
        return ean_cd;
    }

    public void setEan_cd(String ean_cd) {
        this.ean_cd = ean_cd;
    }

    public String getProdotto() {
        return prodotto;
    }

    public void setProdotto(String prodotto) {
        this.prodotto = prodotto;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    /** Null (a search result never saved) reads as false. */
    public Boolean getWishlist() {
        // The field itself stays null; only the returned value changes, so ProdottoDao, which
        // reads the flag through this getter, writes 0 for it.
        return wishlist != null && wishlist;
    }

    public void setWishlist(Boolean wishlist) {
        this.wishlist = wishlist;
    }

    public Boolean getRecent() {
        return recent;
    }

    public void setRecent(Boolean recent) {
        this.recent = recent;
    }
}
