/*
 * One result row of a response, read by Gson through Res. None of its fields carry annotations, so
 * each JSON key must match the field name exactly, case included. Text values stay as received,
 * and the nested MT block supplies the parallel lists for the row.
 */
package com.norvenix.trony.models.gsa;

import java.util.Objects;

public class resR {

    private String script_report_results;
    /**
     * These are plain Strings, so even numeric JSON values arrive as text and any parsing is left
     * to the caller.
     */
    private String N;
    private String DU;
    private String MIME;
    private String U;
    private String UE;
    private String ED;
    private String T;
    private String CRAWLDATE;
    private String RK;
    /**
     * Declared as Object, so Gson fills it with whatever generic structure the JSON holds there: a
     * map, list, string, number or boolean.
     */
    private Object FS;
    private String S;
    /**
     * Matching is case-sensitive, so the JSON key must be Lang, not lang.
     */
    private String Lang;
    /**
     * Untyped like FS, so readers must check the runtime type before using it.
     */
    private Object HAS;
    /**
     * Nested block bound to the JSON key MT; a missing key leaves it null, so callers must check
     * before reading its lists.
     */
    private MT MT;

    public String getScript_report_results() {
        return script_report_results;
    }

    public void setScript_report_results(String script_report_results) {
        this.script_report_results = script_report_results;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    public String getDU() {
        return DU;
    }

    public void setDU(String DU) {
        this.DU = DU;
    }

    public String getMIME() {
        return MIME;
    }

    public void setMIME(String MIME) {
        this.MIME = MIME;
    }

    public String getU() {
        return U;
    }

    public void setU(String u) {
        U = u;
    }

    public String getUE() {
        return UE;
    }

    public void setUE(String UE) {
        this.UE = UE;
    }

    public String getED() {
        return ED;
    }

    public void setED(String ED) {
        this.ED = ED;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getCRAWLDATE() {
        return CRAWLDATE;
    }

    public void setCRAWLDATE(String CRAWLDATE) {
        this.CRAWLDATE = CRAWLDATE;
    }

    public String getRK() {
        return RK;
    }

    public void setRK(String RK) {
        this.RK = RK;
    }

    public Object getFS() {
        return FS;
    }

    public void setFS(Objects FS) {
        this.FS = FS;
    }

    public String getS() {
        return S;
    }

    public void setS(String s) {
        S = s;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }

    public Object getHAS() {
        return HAS;
    }

    public void setHAS(Objects HAS) {
        this.HAS = HAS;
    }

    public com.norvenix.trony.models.gsa.MT getMT() {
        return MT;
    }

    public void setMT(com.norvenix.trony.models.gsa.MT MT) {
        this.MT = MT;
    }

}
