/*
 * Declares two form-encoded POST calls, each answered with a ResultData envelope.
 */
package com.bralerix.request;

import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's own API.
 */
public interface KikaApiService {
    /**
     * Retrofit sends the fields as a URL-encoded form body and leaves out any field whose argument
     * is null.
     */
    @FormUrlEncoded
    @POST("user/info")
    Call<ResultData<Empty>> updateUserInfo(@Field("app_version") String appVersion,
                                           @Field("manufacturer") String manufacturer,
                                           @Field("token") String token);

    @FormUrlEncoded
    @POST("push/token")
    Call<ResultData<Empty>> registerToken(@Field("token") String token);
}
