/*
 * Gson-bound image entry pairing a url with an ordinamento value and an idPuntoVendita value, both
 * nullable Integer so an absent JSON key leaves null rather than 0.
 */
package com.norvenix.trony.models.gsa;

import com.google.gson.annotations.SerializedName;

public class Immagini {
    @SerializedName("ordinamento")
    Integer ordinamento;

    @SerializedName("idPuntoVendita")
    Integer idPuntoVendita;

    @SerializedName("url")
    String url;

    /**
     * No-argument constructor so an empty instance can be built first and filled afterwards
     * through the setters.
     */
    public Immagini() {
    }

    public Immagini(Integer ordinamento, Integer idPuntoVendita, String url) {
        this.ordinamento = ordinamento;
        this.idPuntoVendita = idPuntoVendita;
        this.url = url;
    }

    public Integer getOrdinamento() {
        return ordinamento;
    }

    public void setOrdinamento(Integer ordinamento) {
        this.ordinamento = ordinamento;
    }

    public Integer getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Integer idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Debug text only; the url is wrapped in single quotes, so a null url prints as 'null'.
        return "Immagini{" +
                "ordinamento=" + ordinamento +
                ", idPuntoVendita=" + idPuntoVendita +
                ", url='" + url + '\'' +
                '}';
    }
}
