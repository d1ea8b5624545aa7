/*
 * Carries one store's scalar fields plus five child lists, filled either by Gson from JSON or
 * through the scalar constructor. Each list getter returns the list it already holds. If the list
 * is null, the getter needs the DaoSession passed to __setDaoSession, loads the child rows whose
 * store id equals idPuntoVendita, and keeps them in the field. The session must therefore be set
 * before the first call to a getter whose list is still null, otherwise DaoException is thrown.
 * This id is the one value all five lazy queries depend on.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;
import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Store, as sent by the middleware (each field name is its JSON key) and stored by
 * PuntoVenditaDao. The child lists are read from the JSON or, when absent, from the database.
 */
public class PuntoVendita {

    /**
     * Gson accepts the id under either key spelling, "idPuntoVendita" or "idPuntovendita", and
     * writes it back as "idPuntoVendita".
     */
    @SerializedName(value = "idPuntoVendita", alternate = {"idPuntovendita"})
    private Long idPuntoVendita;
    private String codice;
    private String lunedi;
    private String martedi;
    private String mercoledi;
    private String giovedi;
    private String venerdi;
    private String sabato;
    private String domenica;
    private String emailDirettore;
    private String regione;
    private String descrizioneProvincia;
    /**
     * Boxed Float, so a store whose JSON lacks coordinates keeps null here rather than 0; callers
     * must check before unboxing.
     */
    private Float latitudine;
    private Float longitudine;
    private String codiceSocio;
    private String email;
    private String cap;
    private String citta;
    private String indirizzo;
    private String nazione;
    private String provincia;
    /**
     * Boxed Boolean: an absent key leaves null, which is neither true nor false, so unboxing
     * without a check throws NullPointerException.
     */
    private Boolean attivo;
    private String enable;
    private String descrizioneNazione;
    private String emailCv;
    private String emailLamentele;
    private String fax;
    private String telefono;
    /**
     * Null means not loaded yet. An empty list means loaded with no rows; it is kept and never
     * queried again.
     */
    private List<Servizi> serviziList;
    private List<Straordinario> straordinarioList;
    private List<Immagini> immaginiList;
    private List<Volantini> volantiniList;
    private List<Reparto> repartoList;

    /**
     * transient, so Gson neither fills nor writes the session; it arrives only through
     * __setDaoSession, and a Gson-built instance starts without one.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves every field, lists included, null; Gson uses it and then sets the fields it finds in
     * the JSON.
     */
    public PuntoVendita() {
    }

    /**
     * Takes only the scalar fields; the five lists stay null, so each getter loads its rows from
     * the database on first use.
     */
    public PuntoVendita(Long idPuntoVendita, String codice, String lunedi, String martedi, String mercoledi, String giovedi, String venerdi, String sabato, String domenica, String emailDirettore, String regione, String descrizioneProvincia, Float latitudine, Float longitudine, String codiceSocio, String email, String cap, String citta, String indirizzo, String nazione, String provincia, Boolean attivo, String enable, String descrizioneNazione, String emailCv, String emailLamentele, String fax, String telefono) {
        this.idPuntoVendita = idPuntoVendita;
        this.codice = codice;
        this.lunedi = lunedi;
        this.martedi = martedi;
        this.mercoledi = mercoledi;
        this.giovedi = giovedi;
        this.venerdi = venerdi;
        this.sabato = sabato;
        this.domenica = domenica;
        this.emailDirettore = emailDirettore;
        this.regione = regione;
        this.descrizioneProvincia = descrizioneProvincia;
        this.latitudine = latitudine;
        this.longitudine = longitudine;
        this.codiceSocio = codiceSocio;
        this.email = email;
        this.cap = cap;
        this.citta = citta;
        this.indirizzo = indirizzo;
        this.nazione = nazione;
        this.provincia = provincia;
        this.attivo = attivo;
        this.enable = enable;
        this.descrizioneNazione = descrizioneNazione;
        this.emailCv = emailCv;
        this.emailLamentele = emailLamentele;
        this.fax = fax;
        this.telefono = telefono;
    }

    public Long getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(Long idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getLunedi() {
        return lunedi;
    }

    public void setLunedi(String lunedi) {
        this.lunedi = lunedi;
    }

    public String getMartedi() {
        return martedi;
    }

    public void setMartedi(String martedi) {
        this.martedi = martedi;
    }

    public String getMercoledi() {
        return mercoledi;
    }

    public void setMercoledi(String mercoledi) {
        this.mercoledi = mercoledi;
    }

    public String getGiovedi() {
        return giovedi;
    }

    public void setGiovedi(String giovedi) {
        this.giovedi = giovedi;
    }

    public String getVenerdi() {
        return venerdi;
    }

    public void setVenerdi(String venerdi) {
        this.venerdi = venerdi;
    }

    public String getSabato() {
        return sabato;
    }

    public void setSabato(String sabato) {
        this.sabato = sabato;
    }

    public String getDomenica() {
        return domenica;
    }

    public void setDomenica(String domenica) {
        this.domenica = domenica;
    }

    public String getEmailDirettore() {
        return emailDirettore;
    }

    public void setEmailDirettore(String emailDirettore) {
        this.emailDirettore = emailDirettore;
    }

    public String getRegione() {
        return regione;
    }

    public void setRegione(String regione) {
        this.regione = regione;
    }

    public String getDescrizioneProvincia() {
        return descrizioneProvincia;
    }

    public void setDescrizioneProvincia(String descrizioneProvincia) {
        this.descrizioneProvincia = descrizioneProvincia;
    }

    public Float getLatitudine() {
        return latitudine;
    }

    public void setLatitudine(Float latitudine) {
        this.latitudine = latitudine;
    }

    public Float getLongitudine() {
        return longitudine;
    }

    public void setLongitudine(Float longitudine) {
        this.longitudine = longitudine;
    }

    public String getCodiceSocio() {
        return codiceSocio;
    }

    public void setCodiceSocio(String codiceSocio) {
        this.codiceSocio = codiceSocio;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getNazione() {
        return nazione;
    }

    public void setNazione(String nazione) {
        this.nazione = nazione;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public Boolean getAttivo() {
        return attivo;
    }

    public void setAttivo(Boolean attivo) {
        this.attivo = attivo;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getDescrizioneNazione() {
        return descrizioneNazione;
    }

    public void setDescrizioneNazione(String descrizioneNazione) {
        this.descrizioneNazione = descrizioneNazione;
    }

    public String getEmailCv() {
        return emailCv;
    }

    public void setEmailCv(String emailCv) {
        this.emailCv = emailCv;
    }

    public String getEmailLamentele() {
        return emailLamentele;
    }

    public void setEmailLamentele(String emailLamentele) {
        this.emailLamentele = emailLamentele;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * Gives the lazy getters the session they query through; passing null detaches the instance
     * again, and any getter whose list is still null then throws.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Only a null list triggers a query, and its result is cached in the field. Later database
     * changes are therefore not seen through this instance, and a list supplied by JSON is
     * returned even without a session.
     */
    public List<Servizi> getServiziList() {
        if (serviziList == null) {
            if (daoSession == null) {
                // Reached only when there is neither a held list nor a session to load one with.
                throw new DaoException("Entity is detached from DAO context");
            }
            // For a store whose id is 12, this returns every Servizi row carrying store id 12, or
            // an empty list if there are none.
            serviziList = daoSession.getServiziDao()._queryPuntoVendita_ServiziList(idPuntoVendita);
        }
        return serviziList;
    }

    public List<Straordinario> getStraordinarioList() {
        if (straordinarioList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy rule as the other lists: loads rows whose store id equals idPuntoVendita,
            // then caches them.
            straordinarioList = daoSession.getStraordinarioDao()._queryPuntoVendita_StraordinarioList(idPuntoVendita);
        }
        return straordinarioList;
    }

    public List<Immagini> getImmaginiList() {
        if (immaginiList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Cached after this first load; a later call returns the same list object.
            immaginiList = daoSession.getImmaginiDao()._queryPuntoVendita_ImmaginiList(idPuntoVendita);
        }
        return immaginiList;
    }

    public List<Volantini> getVolantiniList() {
        if (volantiniList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Uses VolantiniDao's shared per-thread query. A flyer stored for several stores has
            // one row per store, so it appears in each of those stores' lists.
            volantiniList = daoSession.getVolantiniDao()._queryPuntoVendita_VolantiniList(idPuntoVendita);
        }
        return volantiniList;
    }

    public List<Reparto> getRepartoList() {
        if (repartoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the Reparto rows for this store once and keeps them for later calls.
            repartoList = daoSession.getRepartoDao()._queryPuntoVendita_RepartoList(idPuntoVendita);
        }
        return repartoList;
    }
}
