/*
 * Holds one promotion record as plain mutable state: 24 fields, all of wrapper types so that any
 * of them can be null, each with a getter and setter and no checks or logic. PromozioneDao builds
 * instances through the all-fields constructor when it loads rows and reads every getter when it
 * writes rows. After an insert it stores the new row id back through setId.
 */
package com.norvenix.trony.models;

public class Promozione {

    /**
     * Null until the record is saved or loaded; PromozioneDao leaves the ID parameter unbound when
     * this is null, so SQLite assigns a row id on insert, and updateKeyAfterInsert then copies
     * that id back here.
     */
    private Long id;
    private String titolo;
    private String sottotitolo;
    /**
     * Stored as INTEGER 1 or 0 by PromozioneDao; null is a third state that is kept as SQL NULL,
     * distinct from false.
     */
    private Boolean inEvidenza;
    /**
     * Plain nullable integer; the shown code neither orders by it nor checks its range.
     */
    private Integer posizione;
    private String immagineInEvidenza;
    private String descrizione;
    private String url;
    private String labelUrl;
    private String immagine1;
    private String immagine2;
    private String immagine3;
    private String video;
    private String thumbVideo;
    private String brand;
    private String codiceBonus;
    private String codiceVoucher;
    private String disclaimerBonus;
    private String ean;
    private String ecat;
    private String descrizioneVoucher;
    /**
     * Kept as a Float here but bound to the REAL column as a double, then read back with getFloat,
     * so only float precision survives a round trip.
     */
    private Float importoVoucher;
    private Integer percentualeVoucher;
    private Integer punti;

    /**
     * Leaves every field null; used when fields are filled one by one through the setters.
     */
    public Promozione() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Promozione(Long id) {
        this.id = id;
    }

    /**
     * PromozioneDao.readEntity passes values in exactly this parameter order, matching cursor
     * offsets 0 to 23. Most parameters are Strings, so swapping two of them would still compile
     * and silently put data into the wrong fields.
     */
    public Promozione(Long id, String titolo, String sottotitolo, Boolean inEvidenza, Integer posizione, String immagineInEvidenza, String descrizione, String url, String labelUrl, String immagine1, String immagine2, String immagine3, String video, String thumbVideo, String brand, String codiceBonus, String codiceVoucher, String disclaimerBonus, String ean, String ecat, String descrizioneVoucher, Float importoVoucher, Integer percentualeVoucher, Integer punti) {
        this.id = id;
        this.titolo = titolo;
        this.sottotitolo = sottotitolo;
        this.inEvidenza = inEvidenza;
        this.posizione = posizione;
        this.immagineInEvidenza = immagineInEvidenza;
        this.descrizione = descrizione;
        this.url = url;
        this.labelUrl = labelUrl;
        this.immagine1 = immagine1;
        this.immagine2 = immagine2;
        this.immagine3 = immagine3;
        this.video = video;
        this.thumbVideo = thumbVideo;
        this.brand = brand;
        this.codiceBonus = codiceBonus;
        this.codiceVoucher = codiceVoucher;
        this.disclaimerBonus = disclaimerBonus;
        this.ean = ean;
        this.ecat = ecat;
        this.descrizioneVoucher = descrizioneVoucher;
        this.importoVoucher = importoVoucher;
        this.percentualeVoucher = percentualeVoucher;
        this.punti = punti;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getSottotitolo() {
        return sottotitolo;
    }

    public void setSottotitolo(String sottotitolo) {
        this.sottotitolo = sottotitolo;
    }

    /**
     * Returns the boxed value, which may be null; code that unboxes it directly, as in if
     * (getInEvidenza()), throws NullPointerException for a row whose IN_EVIDENZA is NULL.
     */
    public Boolean getInEvidenza() {
        return inEvidenza;
    }

    public void setInEvidenza(Boolean inEvidenza) {
        this.inEvidenza = inEvidenza;
    }

    public Integer getPosizione() {
        return posizione;
    }

    public void setPosizione(Integer posizione) {
        this.posizione = posizione;
    }

    public String getImmagineInEvidenza() {
        return immagineInEvidenza;
    }

    public void setImmagineInEvidenza(String immagineInEvidenza) {
        this.immagineInEvidenza = immagineInEvidenza;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    public String getImmagine1() {
        return immagine1;
    }

    public void setImmagine1(String immagine1) {
        this.immagine1 = immagine1;
    }

    public String getImmagine2() {
        return immagine2;
    }

    public void setImmagine2(String immagine2) {
        this.immagine2 = immagine2;
    }

    public String getImmagine3() {
        return immagine3;
    }

    public void setImmagine3(String immagine3) {
        this.immagine3 = immagine3;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumbVideo() {
        return thumbVideo;
    }

    public void setThumbVideo(String thumbVideo) {
        this.thumbVideo = thumbVideo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCodiceBonus() {
        return codiceBonus;
    }

    public void setCodiceBonus(String codiceBonus) {
        this.codiceBonus = codiceBonus;
    }

    public String getCodiceVoucher() {
        return codiceVoucher;
    }

    public void setCodiceVoucher(String codiceVoucher) {
        this.codiceVoucher = codiceVoucher;
    }

    public String getDisclaimerBonus() {
        return disclaimerBonus;
    }

    public void setDisclaimerBonus(String disclaimerBonus) {
        this.disclaimerBonus = disclaimerBonus;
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

    public String getDescrizioneVoucher() {
        return descrizioneVoucher;
    }

    public void setDescrizioneVoucher(String descrizioneVoucher) {
        this.descrizioneVoucher = descrizioneVoucher;
    }

    /**
     * May be null when no amount was stored.
     */
    public Float getImportoVoucher() {
        return importoVoucher;
    }

    public void setImportoVoucher(Float importoVoucher) {
        this.importoVoucher = importoVoucher;
    }

    public Integer getPercentualeVoucher() {
        return percentualeVoucher;
    }

    public void setPercentualeVoucher(Integer percentualeVoucher) {
        this.percentualeVoucher = percentualeVoucher;
    }

    public Integer getPunti() {
        return punti;
    }

    /**
     * Accepts null, which is written as SQL NULL on the next save.
     */
    public void setPunti(Integer punti) {
        this.punti = punti;
    }

}
