/*
 * Contact record with a Long key, store and member codes, a type id and a value. It is mapped to
 * the CONTATTO table by ContattoDao and can be built from JSON by Gson. Every field is a nullable
 * wrapper, so a null column or a missing JSON key stays null rather than becoming zero.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class Contatto {
    /**
     * Null before the first insert; ContattoDao.updateKeyAfterInsert fills it with the new row id.
     */
    private Long idContatto;
    private String codiceSocio;
    private String codicePuntoVendita;
    private Integer idTipoContatto;
    private String valore;
    /**
     * Gson reads this field from the JSON key "idPuntovendita" (lower-case v) instead of the field
     * name.
     */
    @SerializedName("idPuntovendita")
    private Long idPuntoVendita;

    public Contatto() {
    }

    public Contatto(Long idContatto) {
        this.idContatto = idContatto;
    }

    /**
     * The argument order matches column offsets 0 to 5, which ContattoDao.readEntity passes in
     * that order.
     */
    public Contatto(Long idContatto, String codiceSocio, String codicePuntoVendita, Integer idTipoContatto, String valore, Long idPuntoVendita) {
        this.idContatto = idContatto;
        this.codiceSocio = codiceSocio;
        this.codicePuntoVendita = codicePuntoVendita;
        this.idTipoContatto = idTipoContatto;
        this.valore = valore;
        this.idPuntoVendita = idPuntoVendita;
    }

    public Long getIdContatto() {
        return idContatto;
    }

    public void setIdContatto(Long idContatto) {
        this.idContatto = idContatto;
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

    public Integer getIdTipoContatto() {
        return idTipoContatto;
    }

    public void setIdTipoContatto(Integer idTipoContatto) {
        this.idTipoContatto = idTipoContatto;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }


}
