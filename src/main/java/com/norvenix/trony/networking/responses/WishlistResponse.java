package com.norvenix.trony.networking.responses;

/**
 * Answer to a wishlist update; it is only logged.
 */
public class WishlistResponse {

    public WishlistResponse() {}
}
