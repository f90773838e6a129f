package com.bralerix.request;

import com.bralerix.pushmsg.PullMsgData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The daily pull of push messages.
 */
public interface PullMsgApi {
    /** date is the day as yyyyMMdd; the answer's data is the list of messages for that day. */
    @GET("push/pull")
    Call<PullMsgData> fetchPullMessages(@Query("date") String date,
                                        @Query("client_id") String clientId,
                                        @Query("app_key") String appKey,
                                        @Query("test") boolean test);
}
