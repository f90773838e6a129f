/*
 * Configures the app-wide Glide instance. applyOptions sets logging, a disk cache and the default
 * decode format. registerComponents swaps in custom loaders for ImageModel, GlideUrl and DataUrl
 * models. The OkHttpClient built there is kept in a field and handed to GlideUrlLoader's factory,
 * so GlideUrl downloads go through its HTTP cache, timeouts and interceptors. NoOpRequestListener
 * is a listener that leaves each outcome to Glide's default handling.
 */
package com.bralerix.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bralerix.model.DataUrl;

import config.FeatureFlags;

import imageloader.ImageModelLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import network.HttpInterceptors;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.FileUtils;
import utils.Logger2;

@GlideModule
public class ImeGlideModule extends AppGlideModule {
    private OkHttpClient okHttpClient;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (null == builder) {
            return;
        }
        if (null == context) {
            return;
        }
        try {
            if (!FeatureFlags.releaseBuild) {
                builder.setLogLevel(Log.DEBUG);
            }
            File cacheDir = FileUtils.getFilesDirectory(context);
            // The cache holds 250L * 1024 * 1024 = 262,144,000 bytes, in a folder named ime-images
            // under the directory from FileUtils.getFilesDirectory.
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getAbsolutePath(), "ime-images", 250L * 1024 * 1024));
        } catch (Exception e) {
            // If the directory lookup or cache setup throws, the error is only logged,
            // setDiskCache is skipped, and Glide keeps its built-in disk cache.
            Logger2.logException(e);
        }
        // This sits outside the try, so the RGB_565 default (two bytes per pixel) is set even when
        // disk cache setup fails.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        if (null == glide) {
            return;
        }
        if (null == context) {
            return;
        }
        // The client is built only once per module instance; a later call reuses the same client
        // and its cache.
        if (okHttpClient == null) {
            File cacheDir = FileUtils.getSubDirectory(context, "glide-request-cache");
            // 15 * 1024 * 1024L = 15,728,640 bytes of OkHttp response cache, kept in its own
            // directory and separate from Glide's disk cache.
            final Cache cache = new Cache(cacheDir, 15 * 1024 * 1024L);
            // The tagged interceptor is a network interceptor, so it sees only requests that
            // actually reach the network. The anonymous one is an application interceptor, so it
            // runs once per call, even when the response comes from the cache.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addNetworkInterceptor(new HttpInterceptors.TaggedInterceptor("image"))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Log.e("Glide", "client " + request.url());
                            try {
                                return chain.proceed(request);
                            } catch (Exception e) {
                                // OkHttp's intercept may only throw IOException, so any other
                                // failure from proceed is wrapped to reach the fetcher as an I/O
                                // error.
                                throw new IOException(e);
                            }
                        }
                    });
            okHttpClient = builder.build();
        }

        // replace drops any loaders already registered for each model and InputStream pair, so
        // only these three factories handle those models.
        registry.replace(ImageModelLoader.ImageModel.class, InputStream.class,
                new ImageModelLoader.Factory());
        registry.replace(GlideUrl.class, InputStream.class,
                new GlideUrlLoader.GlideUrlLoaderFactory(okHttpClient));
        registry.replace(DataUrl.class, InputStream.class, new DataUrlLoader.DataUrlLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off Glide's scan of the manifest for other modules.
        return false;
    }

    public static class NoOpRequestListener<R> implements RequestListener<R> {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
            // Returning false lets Glide carry on and deliver the error or resource to the target
            // itself.
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                         boolean isFirstResource) {
            return false;
        }
    }
}
