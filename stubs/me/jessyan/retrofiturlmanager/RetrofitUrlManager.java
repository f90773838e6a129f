// Stands in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which no registry here serves.
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

/**
 * The library switches the host of requests that carry a "Domain-Name" header to a domain
 * registered under that name. The app registers none, so the builder is handed back as it is and
 * every request keeps its URL.
 */
public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
