/*
 * Wraps a list of Wishlist entries, which Gson serializes as a JSON array under the key prodotti.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.Wishlist;

import java.util.List;

public class WishlistRequest {

    @SerializedName("prodotti")
    List<Wishlist> prodotti;

    public WishlistRequest() {}

    public WishlistRequest(List<Wishlist> prodotti) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up in this request.
        this.prodotti = prodotti;
    }

    public List<Wishlist> getProdotti() {
        return prodotti;
    }

    public void setProdotti(List<Wishlist> prodotti) {
        this.prodotti = prodotti;
    }

    @Override
    public String toString() {
        return "WishlistRequest{" +
                "prodotti=" + prodotti +
                '}';
    }
}
