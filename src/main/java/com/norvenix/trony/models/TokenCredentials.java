/*
 * Holds a token id, its expiry and a pair of coordinates, plus an optional external token id. Gson
 * fills it from JSON, and it implements Serializable for Java serialization. Apart from
 * constructors and accessors, it only formats itself in toString.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenCredentials implements Serializable {

    /**
     * Gson uses the field names as JSON keys, except for externalTokenId.
     */
    private String tokenId;
    /**
     * Kept as the raw string and never parsed here. It has a getter but no setter, so only a
     * constructor or deserialization can set it.
     */
    private String expirationDate;
    private Double latitude;
    private Double longitude;
    /**
     * Gson reads and writes this field under the capitalized JSON key "ExternalTokenId".
     */
    @SerializedName("ExternalTokenId")
    private String externalTokenId;

    public TokenCredentials() {

    }

    /**
     * Leaves externalTokenId null.
     */
    public TokenCredentials(String tokenId, String expirationDate, Double latitude, Double longitude) {
        this.tokenId = tokenId;
        this.expirationDate = expirationDate;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public TokenCredentials(String tokenId, String expirationDate, Double latitude, Double longitude, String externalTokenId) {
        this.tokenId = tokenId;
        this.expirationDate = expirationDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.externalTokenId = externalTokenId;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getExternalTokenId() {
        return externalTokenId;
    }

    public void setExternalTokenId(String externalTokenId) {
        this.externalTokenId = externalTokenId;
    }

    @Override
    public String toString() {
        // Prints tokenId, the coordinates and externalTokenId, but omits expirationDate.
        return "TokenCredentials{" +
                "tokenId='" + tokenId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", externalTokenId='" + externalTokenId + '\'' +
                '}';
    }

}
