/*
 * Glide model loader that turns a MediaImageInfo into a MediaImageDataFetcher for the requested
 * size. The Factory owns one ModelCache of 500 entries and passes it to each loader it builds. An
 * info equal to one seen before is therefore replaced by the instance stored first, which reuses
 * its already computed hash and key bytes.
 */
package com.ixnobex.library.base.imageload.glide.load.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class MediaImageModelLoader implements ModelLoader<MediaImageInfo, InputStream> {

    public ModelCache<MediaImageInfo, MediaImageInfo> mModelCache;


    /**
     * Without a cache, each request keeps its own info instance.
     */
    public MediaImageModelLoader() {
        this(null);
    }

    public MediaImageModelLoader(ModelCache<MediaImageInfo, MediaImageInfo> modelCache) {
        mModelCache = modelCache;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MediaImageInfo cdnPath, int width, int height, @NonNull Options options) {
        // The info itself is the cache key of the load.
        return new LoadData<>(cdnPath, getResourceFetcher(cdnPath, width, height));
    }

    @Override
    public boolean handles(@NonNull MediaImageInfo cdnPath) {
        // Every MediaImageInfo is accepted, whatever its type or ids.
        return true;
    }

    public DataFetcher<InputStream> getResourceFetcher(MediaImageInfo mediaImageInfo, int width, int height) {
        if (mModelCache != null) {
            // Width and height 0 are used for both lookup and insert, so one entry is shared
            // across all requested sizes.
            MediaImageInfo result = mModelCache.get(mediaImageInfo, 0, 0);

            if (result == null) {
                mModelCache.put(mediaImageInfo, 0, 0, mediaImageInfo);
            } else {
                mediaImageInfo = result;
            }
        }

        return new MediaImageDataFetcher(mediaImageInfo, width, height);
    }

    public static class Factory implements ModelLoaderFactory<MediaImageInfo, InputStream> {

        public final ModelCache<MediaImageInfo, MediaImageInfo> mModelCache = new ModelCache<>(500);

        @NonNull
        @Override
        public ModelLoader<MediaImageInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MediaImageModelLoader(mModelCache);
        }

        @Override
        public void teardown() {

        }
    }
}
