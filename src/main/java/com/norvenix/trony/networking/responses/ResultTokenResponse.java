/*
 * Receives a reply that carries an error message under the key Error and token credentials under
 * the key TokenCredentials. Unlike the other response classes here, it has only a two-argument
 * constructor, so Gson has no no-arg constructor to call when it deserializes this type. Its
 * getters are named getErrorMessage and getTokenCredentials.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.TokenCredentials;

public class ResultTokenResponse {

    /**
     * The field is named errorMessage, but its JSON key is Error, the same key that LoginResponse
     * and GetCardSummaryResponse use.
     */
    @SerializedName("Error")
    private ErrorMessage errorMessage;

    @SerializedName("TokenCredentials")
    private TokenCredentials tokenCredentials;

    public ResultTokenResponse(ErrorMessage errorMessage, TokenCredentials tokenCredentials) {
        this.errorMessage = errorMessage;
        this.tokenCredentials = tokenCredentials;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    @Override
    public String toString() {
        return "ResultTokenResponse{" +
                "errorMessage=" + errorMessage +
                ", tokenCredentials=" + tokenCredentials +
                '}';
    }
}
