/*
 * Carries the fields of an assistance request; all seven are set once by the constructor and have
 * no getters or setters, so nothing in this class reads or changes them afterwards.
 */
package com.norvenix.trony.models;

/**
 * Body of the assistance mail; each field name is its JSON key.
 */
public class AssistanceMail {

    private String nome;
    private String cognome;
    private String email;
    private String numeroTessera;
    private String argomento;
    private String messaggio;
    private String codicePdv;

    /**
     * Stores each argument as given, nulls included; nothing here checks them.
     */
    public AssistanceMail(String nome, String cognome, String email, String numeroTessera, String argomento, String messaggio, String codicePdv) {
        this.nome = nome;
        this.cognome = cognome;
        this.email = email;
        this.numeroTessera = numeroTessera;
        this.argomento = argomento;
        this.messaggio = messaggio;
        this.codicePdv = codicePdv;
    }
}
