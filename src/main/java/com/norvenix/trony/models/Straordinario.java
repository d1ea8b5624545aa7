/*
 * Holds one row of the STRAORDINARIO table, which StraordinarioDao maps column by column. Gson
 * also fills the same fields from JSON, and wrapper types let null stand for a missing value.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "STRAORDINARIO".
 */
public class Straordinario {

    /**
     * Primary key. It may be null before an insert: StraordinarioDao then lets SQLite assign a
     * rowid and writes that rowid back into this field.
     */
    private Long idStraordinario;
    private String descrizione;
    private Long ordinamento;
    /**
     * Gson uses the JSON key "idPuntovendita", with a lower-case v, for this field.
     */
    @SerializedName("idPuntovendita")
    private Long idPuntoVendita;

    public Straordinario() {
    }

    public Straordinario(Long idStraordinario) {
        this.idStraordinario = idStraordinario;
    }

    /**
     * The parameter order matches column indices 0 to 3 in StraordinarioDao.readEntity.
     */
    public Straordinario(Long idStraordinario, String descrizione, Long ordinamento, Long idPuntoVendita) {
        this.idStraordinario = idStraordinario;
        this.descrizione = descrizione;
        this.ordinamento = ordinamento;
        this.idPuntoVendita = idPuntoVendita;
    }

    public Long getIdStraordinario() {
        return idStraordinario;
    }

    public void setIdStraordinario(Long idStraordinario) {
        this.idStraordinario = idStraordinario;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public Long getOrdinamento() {
        return ordinamento;
    }

    public void setOrdinamento(Long ordinamento) {
        this.ordinamento = ordinamento;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

}
