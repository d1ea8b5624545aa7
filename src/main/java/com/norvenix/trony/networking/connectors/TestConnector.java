/*
 * Declares Retrofit test endpoints: one fetches a fixed JSON object, and two overloads of echo
 * post either body type to /Echo and return the raw, unconverted Response.
 */
package com.norvenix.trony.networking.connectors;

import com.norvenix.trony.networking.requests.LoginRequest;
import com.norvenix.trony.networking.requests.ResetPasswordRequest;
import com.norvenix.trony.networking.responses.StupidResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface TestConnector
{
    @GET("/StupidJson")
    void getStupidJson(Callback<StupidResponse> cb);

    @POST("/Echo")
    void echo(@Body LoginRequest loginRequest, Callback<Response> cb);

    @POST("/Echo")
    void echo(@Body ResetPasswordRequest resetPasswordRequest, Callback<Response> cb);
}
