/*
 * Retrofit GET to /embeddable_blip that sends the JSON string as the data query parameter, with a
 * Void reply.
 */
package com.zendesk.sdk.network.impl;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

interface BlipsService {

    @GET("/embeddable_blip")
    Call<Void> send(@Query("data") String jsonData);
}
