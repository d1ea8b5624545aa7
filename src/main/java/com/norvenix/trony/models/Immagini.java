/*
 * Plain entity for one row of the IMMAGINI table, built and read by ImmaginiDao; every field may
 * be null.
 */
package com.norvenix.trony.models;

public class Immagini {

    private Integer ordinamento;
    private String url;
    /**
     * Links the row to a PuntoVendita; ImmaginiDao's relation query selects rows by this value.
     */
    private Long idPuntoVendita;

    public Immagini() {
    }

    public Immagini(Integer ordinamento, String url, Long idPuntoVendita) {
        this.ordinamento = ordinamento;
        this.url = url;
        this.idPuntoVendita = idPuntoVendita;
    }

    public Integer getOrdinamento() {
        return ordinamento;
    }

    public void setOrdinamento(Integer ordinamento) {
        this.ordinamento = ordinamento;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }
}
