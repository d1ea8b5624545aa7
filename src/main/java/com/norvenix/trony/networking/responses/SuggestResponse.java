/*
 * Gson maps the JSON "results" array onto the suggests field, so the getter's name differs from
 * the key; the field is null when the key is absent.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.gsa.Suggest;

import java.util.ArrayList;

/**
 * Rich suggest answer of the search service.
 */
public class SuggestResponse {

    @SerializedName("results")
    private ArrayList<Suggest> suggests;

    public SuggestResponse() {}

    public ArrayList<Suggest> getSuggests() {
        return suggests;
    }
}
