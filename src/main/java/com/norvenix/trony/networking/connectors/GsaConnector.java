package com.norvenix.trony.networking.connectors;

import com.norvenix.trony.networking.responses.GsaResponse;
import com.norvenix.trony.networking.responses.SuggestResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Search endpoints. Each has an async form that takes a Callback and returns void, and a sync form
 * that returns the response. Under Retrofit 1 the sync form blocks the calling thread, so it must
 * not run on the main thread.
 */
public interface GsaConnector
{
    /*
    * Il parametro "num" indica quanti risultati reperire.
    * Il parametro "start" indica quanti risultati ignorare (utile per la paginazione).
    * Il parametro "q" indica il termine di ricerca.
    * */
    @GET("/search?client=trony_app&output=xml_no_dtd&proxystylesheet=json_official&filter=0&getfields=ecat_cd.ean_cd.name_mod.tipo_desc&site=trony_app")
    void getSearchResult(@Query("num") int num, @Query("start") int start, @Query("q") String query, Callback<GsaResponse> gsaResponseCallback);

    /**
     * This sync form sends no num or start, so the server's defaults decide how many results come
     * back.
     */
    @GET("/search?client=trony_app&output=xml_no_dtd&proxystylesheet=json_official&filter=0&getfields=ecat_cd.ean_cd.name_mod.tipo_desc&site=trony_app")
    GsaResponse getSearchResult(@Query("q") String query);

    /*
    * Servizio per suggerire possibili termini di ricerca.
    * */
    @GET("/suggest?max=5&site=trony_app&client=trony_app&format=rich")
    void getSuggestResult(@Query("q") String query, Callback<SuggestResponse> searchResultsCallback);

    /**
     * Sync form of the suggest call, capped by max=5 like the async one.
     */
    @GET("/suggest?max=5&site=trony_app&client=trony_app&format=rich")
    SuggestResponse getSuggestResult(@Query("q") String query);
}
