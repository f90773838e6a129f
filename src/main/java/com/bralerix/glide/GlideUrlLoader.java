/*
 * Routes Glide's GlideUrl requests through OkHttp, using a Call.Factory given at construction. The
 * factory keeps that Call.Factory and passes it to each loader it builds. buildLoadData then gives
 * each request a new OkHttpStreamFetcher that makes the call, so every image download shares one
 * client's settings.
 */
package com.bralerix.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import okhttp3.Call;

public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory fetcherFactory;

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height,
                                               @NonNull Options options) {
        // Keyed by the GlideUrl alone; size and options do not change the cache key.
        return new LoadData<>(new ObjectKey(url),
                new OkHttpStreamFetcher(fetcherFactory, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Every GlideUrl is accepted, including ones with any scheme or host.
        return true;
    }

    public GlideUrlLoader(Call.Factory fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private Call.Factory fetcherFactory;

        public GlideUrlLoaderFactory(Call.Factory fetcherFactory) {
            this.fetcherFactory = fetcherFactory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new GlideUrlLoader(fetcherFactory);
        }

        @Override
        public void teardown() {

        }
    }
}
