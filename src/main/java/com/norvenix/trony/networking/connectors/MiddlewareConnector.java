/*
 * Declares the Retrofit interface for the middleware REST API: an auth token call plus vouchers,
 * promotions, stores, menu, news, assistance mail and wishlist calls, each run asynchronously
 * through a Callback. The voucher call needs a token passed as the TokenId query value. The string
 * constants at the end are special codes the endpoint can return.
 */
package com.norvenix.trony.networking.connectors;

import com.norvenix.trony.models.AssistanceMail;
import com.norvenix.trony.networking.requests.WishlistRequest;
import com.norvenix.trony.networking.responses.GetVouchersResponse;
import com.norvenix.trony.networking.responses.MenuResponse;
import com.norvenix.trony.networking.responses.MiddlewareAuthTokenResponse;
import com.norvenix.trony.networking.responses.NewsResponse;
import com.norvenix.trony.networking.responses.PostAssistanceMailResponse;
import com.norvenix.trony.networking.responses.PromozioneResponse;
import com.norvenix.trony.networking.responses.PuntiVenditaResponse;
import com.norvenix.trony.networking.responses.WishlistResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MiddlewareConnector
{
    //  TOKEN ENDPOINT
    @GET("/api/auth?u=apptrony&p=API_PASSWORD_PLACEHOLDER")
    void getNewToken(Callback<MiddlewareAuthTokenResponse> cb);

    /**
     * Calls the same auth path, but Callback<Response> gives the raw HTTP response with no
     * conversion, so the caller reads the body itself; no-cache asks for a fresh token.
     */
    @GET("/api/auth?u=apptrony&p=API_PASSWORD_PLACEHOLDER")
    @Headers("Cache-Control: no-cache")
    void getNewTokenRaw(Callback<Response> cb);



    // 1.0 ENDPOINTS

    @GET("/api/voucher/1.0")
    @Headers("Cache-Control: no-cache")
    void getVouchers(@Query("TokenId") String auth, Callback<GetVouchersResponse> cb);

    /**
     * imgSize is passed through unchanged as a query parameter.
     */
    @GET("/api/promozioni/1.0")
    void getPromozioni(@Query("imgSize") String imgSize, Callback<PromozioneResponse> cb);

    @GET("/api/pv/1.0")
    @Headers("Cache-Control: no-cache")
    void getPuntiVendita(Callback<PuntiVenditaResponse> cb);

    @GET("/api/menu/1.0")
    void getMenu(Callback<MenuResponse> cb);

    @GET("/api/news/1.0")
    @Headers("Cache-Control: no-cache")
    void getNews(Callback<NewsResponse> cb);

    /**
     * Same path as getNews, with start and num added as query parameters.
     */
    @GET("/api/news/1.0")
    @Headers("Cache-Control: no-cache")
    void getNewsPagination(@Query("start") int start, @Query("num") int num, Callback<NewsResponse> cb);

    /**
     * The trailing slash is part of the path as sent.
     */
    @POST("/api/assistenza/1.0/")
    void postAssistanceMail(@Body AssistanceMail assistanceMail, Callback<PostAssistanceMailResponse> cb);

    /**
     * deviceId is substituted into the {deviceId} path segment, and the wishlist is sent as the
     * JSON body.
     */
    @POST("/api/prodotti/1.0/wishlist/android/{deviceId}")
    void updateWishlist(@Path("deviceId") String deviceId, @Body WishlistRequest wishlistRequest, Callback<WishlistResponse> cb);

    // Codici speciali che possono essere restituiti dall'endpoint
    public final static String NONE_CODE = "none";
    /**
     * These codes are compared as strings, not as numbers like MhtConnector's.
     */
    public final static String MISSING_VALUE_CODE = "missing_value";
    public final static String GENERIC_CODE = "generic";
}
