package com.zendesk.sdk.network.impl;

import ep.f_2;
import ep.t_2;

import retrofit2.Call;

interface BlipsService {

    /**
     * jsonData must already be serialized. The Void response type means no response body is
     * converted.
     */
    @f_2("/embeddable_blip")
    Call<Void> send(@t_2("data") String jsonData);
}
