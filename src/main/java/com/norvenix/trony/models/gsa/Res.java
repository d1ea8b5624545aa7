/*
 * Result block of a response. SN, EN and M are bound by their own field names, while the row list
 * is bound to key R through its annotation.
 */
package com.norvenix.trony.models.gsa;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Res {

    String SN;

    String EN;

    String M;

    /**
     * The annotation is what lets a field named resR receive the JSON array R.
     */
    @SerializedName("R")
    ArrayList<resR> resR;

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getEN() {
        return EN;
    }

    public void setEN(String EN) {
        this.EN = EN;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public ArrayList<resR> getResR() {
        return resR;
    }

    public void setResR(ArrayList<resR> resR) {
        this.resR = resR;
    }
}
