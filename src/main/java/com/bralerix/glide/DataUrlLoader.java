/*
 * Lets Glide load images from DataUrl models by taking the text after the "base64," marker and
 * handing Glide a stream that decodes it. Glide registers the factory, which builds the loader.
 * The loader's buildLoadData pairs a cache key with a fetcher. The fetcher's loadData records the
 * calling thread so that cancel can interrupt it, until cleanup clears it.
 */
package com.bralerix.glide;

import android.util.Base64;
import android.util.Base64InputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bralerix.model.DataUrl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class DataUrlLoader implements ModelLoader<DataUrl, InputStream> {
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull DataUrl dataUrl, int width, int height, @NonNull Options options) {
        // The cache key wraps the DataUrl itself, so Glide's caches match requests by that model's
        // equals and hashCode. Width, height and options play no part in the key.
        return new ModelLoader.LoadData<>(new ObjectKey(dataUrl), new DataUrlFetcher(dataUrl.getData()));
    }

    @Override
    public boolean handles(@NonNull DataUrl model) {
        return true;
    }

    public static class DataUrlLoaderFactory implements ModelLoaderFactory<DataUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<DataUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new DataUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }

    static class DataUrlFetcher implements DataFetcher<InputStream> {
        private String data;
        private Thread thread;

        public DataUrlFetcher(String data) {
            this.data = data;
        }

        @Override
        public void cancel() {
            Thread current = thread;
            if (current != null) {
                current.interrupt();
            }
        }

        @Override
        public void cleanup() {
            thread = null;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            // Recorded so that cancel, called from elsewhere, can interrupt the thread running
            // this load. Cleanup sets it back to null afterwards.
            thread = Thread.currentThread();
            String globalPrefix = "base64,";
            int base64Index = data.indexOf(globalPrefix);
            // Everything after the first "base64," is kept. For "data:image/png;base64,AAAA" the
            // marker is at index 15, so the substring starts at 22. Without a marker, indexOf
            // gives -1 and the text is taken from index 6.
            String base64 = data.substring(base64Index + globalPrefix.length());
            try {
                // Base64InputStream decodes only as Glide reads from it, so malformed Base64 is
                // reported by those reads, not by this call.
                callback.onDataReady(new Base64InputStream(new ByteArrayInputStream(base64.getBytes("utf-8")), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Passing the exception to onLoadFailed lets Glide end the request with an error
                // instead of waiting for data.
                callback.onLoadFailed(e);

            }

        }
    }
}
