package api;

import android.os.Handler;
import android.os.Looper;

import com.bralerix.request.ApiService;
import com.bralerix.request.KikaApiService;
import com.bralerix.request.LoganSquareConverterFactory;
import com.bralerix.request.PullMsgApi;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the shared client and the Retrofit services of the app's API, built on one base URL.
 * The system property {@link #BASE_URL_PROPERTY}, when set, replaces the base URL given to
 * init (the local stand-in server sets it).
 */
public enum ApiServiceHolder {
    INSTANCE;

    public static final String BASE_URL_PROPERTY = "keyboard.api.baseUrl";

    private OkHttpClient client;
    private String baseUrl;
    private ApiService apiService;
    private KikaApiService kikaApiService;
    private PullMsgApi pullMsgApi;

    public synchronized void init(OkHttpClient client, String baseUrl) {
        this.baseUrl = System.getProperty(BASE_URL_PROPERTY, baseUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .client(client)
                .addConverterFactory(LoganSquareConverterFactory.create())
                // answers reach the callbacks on the main thread, as Retrofit does on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        this.client = client;
        apiService = retrofit.create(ApiService.class);
        kikaApiService = retrofit.create(KikaApiService.class);
        pullMsgApi = retrofit.create(PullMsgApi.class);
    }

    public synchronized boolean isReady() {
        return client != null;
    }

    /** Cancels the running calls, closes the response cache and forgets client and services. */
    public synchronized void close() {
        if (client == null) {
            return;
        }
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        if (client.cache() != null) {
            try {
                client.cache().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        client = null;
        apiService = null;
        kikaApiService = null;
        pullMsgApi = null;
    }

    /** The base URL the services were built on (the property's when set). */
    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized OkHttpClient getClient() {
        return client;
    }

    public synchronized ApiService getApiService() {
        return apiService;
    }

    public synchronized KikaApiService getKikaApiService() {
        return kikaApiService;
    }

    public synchronized PullMsgApi getPullMsgApi() {
        return pullMsgApi;
    }
}
