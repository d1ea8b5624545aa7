/*
 * Holds the "ecommerce" flag as a primitive boolean, so a missing key reads as false.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;

public class MenuResponse {

    @SerializedName("ecommerce")
    private boolean ecommerce;

    public MenuResponse() {}

    public boolean getEcommerce() {
        return ecommerce;
    }
}
