// Stand-in for FirebaseUI Storage (Glide loader for Firebase Storage): the real one downloads through Firebase Storage, which needs Google Play services and Firebase servers that no machine here has. Only the members this app calls.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide's ModelLoader from StorageReference to InputStream. The storage stand-in holds no files,
 * so every load fails (onLoadFailed with FileNotFoundException naming the path) and Glide's
 * request ends in its error or fallback; nothing is fetched from the network.
 */
public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(reference), new FirebaseStorageFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;

        FirebaseStorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // Fails synchronously inside loadData on the caller's thread, whereas the library
            // reports failure later from its download task.
            callback.onLoadFailed(new FileNotFoundException(
                    "Object does not exist at location " + reference + " (the Firebase Storage stand-in holds no files)"));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
