package com.bralerix.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import hg.e_2;

import java.io.InputStream;

import w0.i_2;

import zn.d_2;

/**
 * Loads GlideUrl models through the fetcher factory given at construction. ImeGlideModule supplies
 * its shared client here.
 */
public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final d_2.a fetcherFactory;

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height,
                                               @NonNull i_2 options) {
        return new LoadData<>(new l1.d_2(url),
                new e_2(fetcherFactory, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }

    public GlideUrlLoader(d_2.a fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    /**
     * Every loader this factory builds shares one fetcher factory. teardown releases nothing, so
     * the client's lifetime stays with whoever created it.
     */
    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private d_2.a fetcherFactory;

        public GlideUrlLoaderFactory(d_2.a fetcherFactory) {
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
