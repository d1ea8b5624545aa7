/*
 * Gson fills the shop list from the "puntiVendita" key; when that key is absent, getPuntiVendita
 * returns null, not an empty list.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.PuntoVendita;

import java.util.List;

public class PuntiVenditaResponse {

    @SerializedName("puntiVendita")
    private List<PuntoVendita> puntiVendita;

    public PuntiVenditaResponse() {}

    public List<PuntoVendita> getPuntiVendita() {
        return puntiVendita;
    }
}
