/*
 * Plain data holder for one news item with getters, setters, three convenience constructors and a
 * toString. The only logic is in getHighlight, which reads a missing flag as false.
 */
package com.norvenix.trony.models;

public class News {

    /**
     * Nullable wrapper, so an item can exist without an id, as the no-argument and four-argument
     * constructors allow.
     */
    private Long idNews;
    private String titolo;
    private String testo;
    private String immagine;
    private Boolean online;
    private String tags;
    /**
     * data is held as a String; no parsing or format check happens in this class.
     */
    private String data;
    private String didascaliaImmagini;
    private Boolean highlight;
    private String idSmc;
    private String url;


    public News() {
    }

    /**
     * Builds an item with just its id; every other field stays null.
     */
    public News(Long idNews) {
        this.idNews = idNews;
    }
    /**
     * Arguments follow field declaration order, so callers must pass them in that exact order;
     * most are Strings, and swapping two of them still compiles.
     */
    public News(Long idNews, String titolo, String testo, String immagine, Boolean online, String tags, String data, String didascaliaImmagini, Boolean highlight, String idSmc, String url) {
        this.idNews = idNews;
        this.titolo = titolo;
        this.testo = testo;
        this.immagine = immagine;
        this.online = online;
        this.tags = tags;
        this.data = data;
        this.didascaliaImmagini = didascaliaImmagini;
        this.highlight = highlight;
        this.idSmc = idSmc;
        this.url = url;
    }

    public Long getIdNews() {
        return idNews;
    }

    public void setIdNews(Long idNews) {
        this.idNews = idNews;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public String getImmagine() {
        return immagine;
    }

    public void setImmagine(String immagine) {
        this.immagine = immagine;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDidascaliaImmagini() {
        return didascaliaImmagini;
    }

    public void setDidascaliaImmagini(String didascaliaImmagini) {
        this.didascaliaImmagini = didascaliaImmagini;
    }

    public String getIdSmc() {
        return idSmc;
    }

    public void setIdSmc(String idSmc) {
        this.idSmc = idSmc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Takes titolo, tags, idNews and data in that order, unlike the field order; every other field
     * stays null.
     */
    public News(String titolo, String tags, Long idNews, String data) {
        this.idNews = idNews;
        this.tags = tags;
        this.titolo = titolo;
        this.data = data;
    }

    public Boolean getHighlight() {
        // A null flag reads as false but the field is not changed, so toString can still show
        // null.
        if (highlight == null) return false;
        return highlight;
    }

    public void setHighlight(Boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * url is left out of this text, while every other field appears.
     */
    @Override
    public String toString() {
        return "News{" +
                "idNews=" + idNews +
                ", titolo='" + titolo + '\'' +
                ", testo='" + testo + '\'' +
                ", immagine='" + immagine + '\'' +
                ", online=" + online +
                ", tags='" + tags + '\'' +
                ", data='" + data + '\'' +
                ", didascaliaImmagini='" + didascaliaImmagini + '\'' +
                ", highlight=" + highlight +
                ", idSmc='" + idSmc + '\'' +
                '}';
    }
}
