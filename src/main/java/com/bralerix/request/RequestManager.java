package com.bralerix.request;

import android.content.Context;

import com.bralerix.model.app.ResultData;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import utils.Logger2;
import utils.ThemeFileUtils;

/**
 * Holds the shared HTTP client and the API services built on it.
 */
public class RequestManager {
    static final String BASE_URL = "https://api.keyboard.example/v1/";

    private static final RequestManager sInstance = new RequestManager();

    private OkHttpClient mApiClient;
    private KikaApiService mKikaApiService;

    public static RequestManager getInstance() {
        return sInstance;
    }

    /** Builds the client: a 50 MiB response cache in "request-cache", 15 s to connect. */
    public synchronized void init2(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApiClient = new OkHttpClient.Builder()
                .cache(new Cache(ThemeFileUtils.getSubDir(appContext, "request-cache"), 50 * 1024 * 1024))
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        mKikaApiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mApiClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(KikaApiService.class);
    }

    public synchronized OkHttpClient getApiClient() {
        return mApiClient;
    }

    public synchronized KikaApiService getKikaApiService() {
        return mKikaApiService;
    }

    /** Why a request was refused by the server. */
    public static class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Sorts an answer: success (HTTP 2xx and errorCode 0), client error (4xx or a nonzero
     * errorCode), server error (5xx), network error (no answer).
     */
    public abstract static class ResponseCallback<T> implements Callback<T> {

        public abstract void success(Response<T> response, T result);

        public void clientError(Response<T> response, Error error, String message) {
            onError();
        }

        public void serverError(Response<T> response, String message) {
            onError();
        }

        public void networkError(IOException e) {
            onError();
        }

        public void onError() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            if (response.isSuccessful() && body != null) {
                if (body instanceof ResultData && ((ResultData<?>) body).errorCode != 0) {
                    ResultData<?> result = (ResultData<?>) body;
                    clientError(response, new Error(result.errorCode, result.errorMsg), result.errorMsg);
                } else {
                    success(response, body);
                }
            } else if (response.code() >= 500) {
                serverError(response, response.message());
            } else {
                clientError(response, new Error(response.code(), response.message()), response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                Logger2.logException(t);
                onError();
            }
        }
    }
}
