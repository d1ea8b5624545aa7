/*
 * Declares the Retrofit REST interface for the MHT customer service: login, password reset and
 * change, customer creation, update and lookup, action consumption, token exchange, push tracking,
 * device registration and card summary. Each method takes a Callback, so Retrofit runs the request
 * asynchronously and delivers the converted response or a RetrofitError to it. @Body objects are
 * serialized by the adapter's converter, and @Query values are appended to the URL. The interface
 * also holds the numeric error codes that MHT sends as string ids; callbacks such as
 * UpdateCustomerCallback parse the id and switch on these constants.
 */
package com.norvenix.trony.networking.connectors;

import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.Device;
import com.norvenix.trony.networking.requests.ChangePasswordRequest;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.networking.requests.CreateCustomerRequest;
import com.norvenix.trony.networking.requests.ResetPasswordRequest;
import com.norvenix.trony.networking.requests.TrackPushMessageRequest;
import com.norvenix.trony.networking.requests.UpdateCustomerRequest;
import com.norvenix.trony.networking.responses.GetCardSummaryResponse;
import com.norvenix.trony.networking.responses.GetCustomerResponse;
import com.norvenix.trony.networking.responses.LoginResponse;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;
import com.norvenix.trony.networking.responses.ResultMessageResponse;
import com.norvenix.trony.networking.responses.ResultTokenResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Paths are relative to the endpoint set on the RestAdapter that creates this interface.
 */
public interface MhtConnector
{
    @POST("/Login")
    void login(@Body ContactCredentials contactCredentials, Callback<LoginResponse> cb);

    @POST("/ResetPassword")
    void resetPassword(@Body ResetPasswordRequest resetPasswordRequest, Callback<ResultBooleanResponse> cb);

    @POST("/ChangePassword")
    void changePassword(@Body ChangePasswordRequest changePasswordRequest, Callback<ResultBooleanResponse> cb);

    @POST("/CreateCustomer")
    void createCustomer(@Body CreateCustomerRequest createCustomerRequest, Callback<ResultBooleanResponse> cb);

    @POST("/ConsumeAction")
    void consumeAction(@Body ConsumeActionRequest consumeActionRequest, Callback<ResultMessageResponse> cb);

    /**
     * The no-cache header asks for a fresh token instead of a cached response. It is the only
     * method here that sends this header.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/RequestTokenTemporaryId")
    void externalToken(@Query("tokenid") String tokenId, Callback<ResultTokenResponse> cb);

    /**
     * The ResultBooleanResponse carries an outcome flag and, when the update is refused, an error
     * whose id matches one of the codes below.
     */
    @POST("/UpdateCustomer")
    void updateCustomer(@Body UpdateCustomerRequest updateCustomerRequest, Callback<ResultBooleanResponse> cb);

    @POST("/TrackPushMessage")
    void trackPushMessage(@Body TrackPushMessageRequest trackPushMessageRequest, Callback<ResultMessageResponse> cb);

    /**
     * RegisterDevice and UpdateDevice send the same Device body and differ only in path.
     */
    @POST("/RegisterDevice")
    void registerDevice(@Body Device device, Callback<ResultBooleanResponse> cb);

    @POST("/UpdateDevice")
    void updateDevice(@Body Device device, Callback<ResultBooleanResponse> cb);

    /**
     * The token goes in the query string under "tokenId".
     */
    @GET("/GetCardSummary")
    void getCardSummary(@Query("tokenId") String tokenId, Callback<GetCardSummaryResponse> cb);

    @GET("/GetCustomer")
    void getCustomer(@Query("tokenId") String tokenId, Callback<GetCustomerResponse> cb);


    //ERROR CODES
    public final static int ERROR_GENERIC             = 0;
    /**
     * ERROR_GENERIC and ERROR_00 share the value 0, so a single switch can label only one of them;
     * a server id "0" matches both names.
     */
    public final static int ERROR_00              = 0;
    /**
     * Interface fields are compile-time constants that get inlined into callers' switch
     * statements, so after changing a value every caller must be recompiled.
     */
    public final static int ERROR_01              = 1;
    public final static int ERROR_02              = 2;
    public final static int ERROR_10              = 10;
    public final static int ERROR_20              = 20;
    public final static int ERROR_30              = 30;
    public final static int ERROR_40              = 40;
    public final static int ERROR_50              = 50;
    public final static int ERROR_60              = 60;
    public final static int ERROR_90              = 90;
    public final static int ERROR_101             = 101;
    public final static int ERROR_102             = 102;
    /**
     * UpdateCustomerCallback gives its own message only for 0, 1, 2, 125, 200, 400 and 500; every
     * other code shows its generic text.
     */
    public final static int ERROR_125             = 125;
    public final static int ERROR_200             = 200;
    public final static int ERROR_250             = 250;
    public final static int ERROR_300             = 300;
    public final static int ERROR_310             = 310;
    public final static int ERROR_315             = 315;
    public final static int ERROR_320             = 320;
    public final static int ERROR_330             = 330;
    public final static int ERROR_360             = 360;
    public final static int ERROR_370             = 370;
    public final static int ERROR_380             = 380;
    public final static int ERROR_390             = 390;
    public final static int ERROR_400             = 400;
    public final static int ERROR_500             = 500;
    public final static int ERROR_600             = 600;
    public final static int ERROR_700             = 700;
    public final static int ERROR_710             = 710;
    public final static int ERROR_720             = 720;
    public final static int ERROR_730             = 730;
    public final static int ERROR_740             = 740;
    public final static int ERROR_750             = 750;
    public final static int ERROR_800             = 800;
    public final static int ERROR_801             = 801;
    public final static int ERROR_900             = 900;
    public final static int ERROR_910             = 910;
}
