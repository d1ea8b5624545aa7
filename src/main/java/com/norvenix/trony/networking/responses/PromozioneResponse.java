/*
 * Gson target for the promotions answer; the flag is a boxed Boolean, so an absent key yields
 * null, and unboxing that null throws a NullPointerException.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.Promozione;

import java.util.List;

public class PromozioneResponse {

    @SerializedName("puntoVenditaIniziale")
    private Boolean puntoVenditaIniziale;

    @SerializedName("promozioni")
    private List<Promozione> promozioni;

    public PromozioneResponse() {}

    public Boolean getPuntoVenditaIniziale() {
        return puntoVenditaIniziale;
    }

    public List<Promozione> getPromozioni() {
        return promozioni;
    }
}
