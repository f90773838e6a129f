/*
 * Builds the shared OkHttp client for API calls and registers it, with a fixed base URL, in the
 * API service holder, then installs a global error handler that discards every error. init()
 * builds the client before registering it, and createHttpClient() reads the context from
 * AppHolder, so that context must already be set.
 */
package com.bralerix.request;

import android.content.Context;
import android.util.Log;

import com.bralerix.application.AppHolder;

import utils.Logger2;
import utils.ThemeFileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import interceptor.ContextInterceptor;

import config.FeatureFlags;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.bralerix.event.app.EventTracker;

public class ApiClientFactory {
    public static final String TAG = Logger2.makeTag("Request");

    public static void init() {
        OkHttpClient client = createHttpClient();
        api.ApiServiceHolder.INSTANCE.init(client, "https://api.keyboard.example/v1/");
        try {
            // Installing the handler can throw; the exception is only printed, and the client
            // stays registered.
            plugins.ErrorPlugins.setErrorHandler(ApiClientFactory::ignoreError);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static OkHttpClient createHttpClient() {
        Context context = AppHolder.getInstance().getContext();
        // The response cache lives in a "request-cache" subdirectory, capped at 50 * 1024 * 1024 =
        // 52,428,800 bytes.
        File cacheDir = ThemeFileUtils.getCacheSubDir(AppHolder.getInstance().getContext(), "request-cache");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new EventTracker.ApiInterceptor("kika_api"))
                .addInterceptor(new ContextInterceptor(context))
                .cache(new Cache(cacheDir, 50 * 1024 * 1024))
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        // Debug builds also add a debug interceptor and a body-level logger that writes to logcat
        // under TAG. They are added last, so they follow the tracking and context interceptors in
        // the chain.
        if (FeatureFlags.DEBUG) {
            builder.addInterceptor(new debugtools.DebugInterceptor());
            RequestLoggingInterceptor loggingInterceptor =
                    new RequestLoggingInterceptor(message -> Log.i(TAG, message));
            loggingInterceptor.setLevel(RequestLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        // The builder goes through RetrofitUrlManager before build() so that library can swap base
        // URLs at runtime.
        return RetrofitUrlManager.getInstance().with(builder).build();
    }

    // Errors reaching the global handler are swallowed.
    private static void ignoreError(Throwable t) throws Exception {

    }

}
