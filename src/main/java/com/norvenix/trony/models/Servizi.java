/*
 * Holds one row of the SERVIZI table, which ServiziDao reads and writes column by column, and the
 * same object is also filled from JSON by Gson. Every field is a wrapper type, so null stands for
 * an SQL NULL column or a missing JSON key. Apart from the constructors, the class only gets and
 * sets its fields and has no logic of its own.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "SERVIZI".
 */
public class Servizi {
    /**
     * Primary key. ServiziDao.getKey returns it and updateKeyAfterInsert returns it unchanged, so
     * it must be set before an insert, because its column is TEXT PRIMARY KEY NOT NULL.
     */
    private String idServizio;
    private String codiceSocio;
    private String codicePuntoVendita;
    private Boolean expweb;
    private Integer ordinamentoExpweb;
    private Integer servizioId;
    private String descrizione;
    /**
     * Gson maps the JSON key "idPuntovendita", with a lower-case v, to this field. ServiziDao's
     * per-store query filters on the matching ID_PUNTO_VENDITA column.
     */
    @SerializedName("idPuntovendita")
    private Long idPuntoVendita;

    public Servizi() {
    }

    public Servizi(String idServizio) {
        this.idServizio = idServizio;
    }

    /**
     * The parameter order matches column indices 0 to 7 in ServiziDao.readEntity. Several
     * parameters share a type, so reordering them would swap values without any compile error.
     */
    public Servizi(String idServizio, String codiceSocio, String codicePuntoVendita, Boolean expweb, Integer ordinamentoExpweb, Integer servizioId, String descrizione, Long idPuntoVendita) {
        this.idServizio = idServizio;
        this.codiceSocio = codiceSocio;
        this.codicePuntoVendita = codicePuntoVendita;
        this.expweb = expweb;
        this.ordinamentoExpweb = ordinamentoExpweb;
        this.servizioId = servizioId;
        this.descrizione = descrizione;
        this.idPuntoVendita = idPuntoVendita;
    }

    public String getIdServizio() {
        return idServizio;
    }

    public void setIdServizio(String idServizio) {
        this.idServizio = idServizio;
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

    public Boolean getExpweb() {
        return expweb;
    }

    public void setExpweb(Boolean expweb) {
        this.expweb = expweb;
    }

    public Integer getOrdinamentoExpweb() {
        return ordinamentoExpweb;
    }

    public void setOrdinamentoExpweb(Integer ordinamentoExpweb) {
        this.ordinamentoExpweb = ordinamentoExpweb;
    }

    public Integer getServizioId() {
        return servizioId;
    }

    public void setServizioId(Integer servizioId) {
        this.servizioId = servizioId;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }
}
