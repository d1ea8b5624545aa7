/*
 * Plain data holder for one reparto, with a Long id and a link to a punto vendita by both code and
 * id. RepartoDao fills it from the REPARTO table, and Gson can fill it from JSON.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class Reparto {

    /**
     * Stays null until RepartoDao.updateKeyAfterInsert sets it from the generated rowid.
     */
    private Long idReparto;
    private String codiceSocio;
    private String codicePuntoVendita;
    private String reparto;
    private String urlImage;
    /**
     * Gson reads and writes this field under the JSON key "idPuntovendita", with a lowercase v.
     * The other fields use their own names as keys.
     */
    @SerializedName("idPuntovendita")
    private Long idPuntoVendita;

    public Reparto() {}

    public Reparto(Long idReparto) {
        this.idReparto = idReparto;
    }

    /**
     * The parameter order matches the column order that RepartoDao.readEntity passes in, so the
     * two must be reordered together.
     */
    public Reparto(Long idReparto, String codiceSocio, String codicePuntoVendita, String reparto, String urlImage, Long idPuntoVendita) {
        this.idReparto = idReparto;
        this.codiceSocio = codiceSocio;
        this.codicePuntoVendita = codicePuntoVendita;
        this.reparto = reparto;
        this.urlImage = urlImage;
        this.idPuntoVendita = idPuntoVendita;
    }

    public Long getIdReparto() {
        return idReparto;
    }

    public void setIdReparto(Long idReparto) {
        this.idReparto = idReparto;
    }

    public String getCodiceSocio() {
        return codiceSocio;
    }

    public void setCodiceSocio(String codiceSocio) {
        this.codiceSocio = codiceSocio;
    }

    public String getCodicePuntoVendita() {
        return codicePuntoVendita;
    }

    public void setCodicePuntoVendita(String codicePuntoVendita) {
        this.codicePuntoVendita = codicePuntoVendita;
    }

    public String getReparto() {
        return reparto;
    }

    public void setReparto(String reparto) {
        this.reparto = reparto;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }
}
