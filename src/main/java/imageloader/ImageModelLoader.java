/*
 * Plugs image files the app keeps into Glide. The Factory makes the loader, and buildLoadData
 * turns an ImageModel's path into a cache key and a FileFetcher. The fetcher then streams the file
 * to Glide and closes it in cleanup. Because the key includes the file's modification time, a
 * rewritten file is loaded afresh rather than taken from the cache.
 */
package imageloader;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image the app keeps in its own files (a theme or sticker image) from its path.
 */
public class ImageModelLoader implements ModelLoader<ImageModelLoader.ImageModel, InputStream> {

    /** An image file of the app; a changed file gets a new cache key. */
    public static class ImageModel {
        public final String path;

        public ImageModel(String path) {
            this.path = path;
        }
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height, @NonNull Options options) {
        File file = new File(model.path);
        // File.lastModified returns 0 for a missing file, so an absent "/a/b.png" gets the key
        // "/a/b.png@0". Once the file is written, its timestamp changes the key.
        return new LoadData<>(new ObjectKey(model.path + "@" + file.lastModified()), new FileFetcher(file));
    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        // Rejecting a null path keeps buildLoadData from calling new File(null), which throws.
        return model.path != null;
    }

    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ImageModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static class FileFetcher implements DataFetcher<InputStream> {
        private final File file;
        private InputStream stream;

        FileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // A missing or unreadable file raises FileNotFoundException, which is an
                // IOException, so Glide gets onLoadFailed rather than a crash.
                stream = new FileInputStream(file);
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream is null when opening failed, so there is nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the bytes were read from the device, not fetched remotely.
            return DataSource.LOCAL;
        }
    }
}
