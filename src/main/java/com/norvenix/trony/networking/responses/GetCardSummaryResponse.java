/*
 * Receives a card summary reply, which Gson fills from the keys Error and Card. Gson matches keys
 * case-sensitively, so these capitalized names must match the JSON exactly. A caller reads the
 * result through getError and getCard, and any key absent from the JSON leaves its field null.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.FanCard;

public class GetCardSummaryResponse {

    @SerializedName("Error")
    private ErrorMessage error;

    @SerializedName("Card")
    private FanCard card;

    public GetCardSummaryResponse() {}

    public GetCardSummaryResponse(ErrorMessage error, FanCard card) {
        this.error = error;
        this.card = card;
    }

    public ErrorMessage getError() {
        return error;
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }

    public FanCard getCard() {
        return card;
    }

    public void setCard(FanCard card) {
        this.card = card;
    }

    @Override
    public String toString() {
        return "GetCardSummaryResponse{" +
                "error=" + error +
                ", card=" + card +
                '}';
    }
}
