/*
 * Holds one JSON response read by Gson, each field bound to the key in its SerializedName
 * annotation, so renaming a Java field keeps the mapping but changing an annotation value breaks
 * it. The per-result rows are reached through the nested Res object, whose R array holds resR
 * entries.
 */
package com.norvenix.trony.models.gsa;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GSA {
    /**
     * Elements stay untyped, so Gson fills them with its generic maps, lists, strings, numbers or
     * booleans, and callers must cast or inspect them.
     */
    @SerializedName("PARAM")
    private ArrayList<Object> PARAM;

    @SerializedName("Q")
    private String Q;

    @SerializedName("RES")
    private Res RES;

    @SerializedName("TM")
    private String TM;

    @SerializedName("script_report_load")
    private String script_report_load;

    public String getScript_report_load() {
        return script_report_load;
    }

    public void setScript_report_load(String script_report_load) {
        this.script_report_load = script_report_load;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getQ() {
        return Q;
    }

    public void setQ(String q) {
        Q = q;
    }

    public ArrayList<Object> getPARAM() {
        return PARAM;
    }

    public void setPARAM(ArrayList<Object> PARAM) {
        this.PARAM = PARAM;
    }

    public Res getRES() {
        return RES;
    }

    public void setRES(Res RES) {
        this.RES = RES;
    }
}
