/*
 * Describes one entry for a store, with start and end dates, a publication date, a title and two
 * codes. Gson fills the fields from JSON, and dates stay as raw strings that are never parsed
 * here. Wrapper types let any field be null when its key is absent.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class Volantini {

    private Long idVolantino;
    private String dataDal;
    private String dataAl;
    private String codiceStringa;
    private String dataPubblicazione;
    private String titolo;
    private String codice;
    /**
     * Gson uses the JSON key "idPuntovendita", with a lower-case v, for this field.
     */
    @SerializedName("idPuntovendita")
    private Long idPuntoVendita;

    public Volantini() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public Volantini(Long idVolantino) {
        this.idVolantino = idVolantino;
    }

    /**
     * The id is the sixth parameter, not the first, and the seven leading parameters are all
     * Strings or Longs. Arguments must follow this exact order, because a swapped pair of
     * same-typed values would compile without error.
     */
    public Volantini(String dataDal, String dataAl, String codiceStringa, String dataPubblicazione, String titolo, Long idVolantino, String codice, Long idPuntoVendita) {
        this.dataDal = dataDal;
        this.dataAl = dataAl;
        this.codiceStringa = codiceStringa;
        this.dataPubblicazione = dataPubblicazione;
        this.titolo = titolo;
        // The constructor assigns idVolantino here, in parameter order, even though it is declared
        // as the first field.
        this.idVolantino = idVolantino;
        this.codice = codice;
        this.idPuntoVendita = idPuntoVendita;
    }

    public String getDataDal() {
        return dataDal;
    }

    public void setDataDal(String dataDal) {
        this.dataDal = dataDal;
    }

    public String getDataAl() {
        return dataAl;
    }

    public void setDataAl(String dataAl) {
        this.dataAl = dataAl;
    }

    public String getCodiceStringa() {
        return codiceStringa;
    }

    public void setCodiceStringa(String codiceStringa) {
        this.codiceStringa = codiceStringa;
    }

    public String getDataPubblicazione() {
        return dataPubblicazione;
    }

    public void setDataPubblicazione(String dataPubblicazione) {
        this.dataPubblicazione = dataPubblicazione;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public Long getIdVolantino() {
        return idVolantino;
    }

    public void setIdVolantino(Long idVolantino) {
        this.idVolantino = idVolantino;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

}
