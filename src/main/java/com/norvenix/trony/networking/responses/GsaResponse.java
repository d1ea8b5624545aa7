/*
 * Gson maps the JSON key GSP onto the gsa field, which is exposed through getGSA and setGSA.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.gsa.GSA;

public class GsaResponse {

    @SerializedName("GSP")
    private GSA gsa;

    public GSA getGSA() {
        return gsa;
    }

    public void setGSA(GSA gsa) {
        this.gsa = gsa;
    }
}
