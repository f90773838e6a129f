package com.bralerix.request;

import android.content.Context;

import com.bralerix.model.app.ResultData;

import java.io.IOException;

import api.ApiServiceHolder;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.Logger2;

/**
 * Holds the shared HTTP client and the API services built on it (ApiClientFactory builds them
 * into ApiServiceHolder).
 */
public class RequestManager {

    private static final RequestManager sInstance = new RequestManager();

    public static RequestManager getInstance() {
        return sInstance;
    }

    /** Builds the client and the services: started by AppInitializer.initServices. */
    public synchronized void init(Context context) {
        ApiClientFactory.init();
    }

    /** Builds them again, so a changed API target takes effect. */
    public synchronized void reinit(Context context) {
        closeClients();
        init(context);
    }

    /** Cancels the running calls and closes the response cache; the next use builds them anew. */
    public synchronized void closeClients() {
        ApiServiceHolder.INSTANCE.close();
    }

    private synchronized ApiServiceHolder holder() {
        if (!ApiServiceHolder.INSTANCE.isReady()) {
            ApiClientFactory.init();
        }
        return ApiServiceHolder.INSTANCE;
    }

    public OkHttpClient getApiClient() {
        return holder().getClient();
    }

    public ApiService getApiService() {
        return holder().getApiService();
    }

    public KikaApiService getKikaApiService() {
        return holder().getKikaApiService();
    }

    public PullMsgApi getPullMsgApi() {
        return holder().getPullMsgApi();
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
