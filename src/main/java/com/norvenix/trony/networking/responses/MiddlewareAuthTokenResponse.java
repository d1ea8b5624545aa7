package com.norvenix.trony.networking.responses;

/**
 * JSON answer of the token endpoint; nothing reads it (the raw variant is used).
 */
public class MiddlewareAuthTokenResponse {

    public MiddlewareAuthTokenResponse() {}
}
