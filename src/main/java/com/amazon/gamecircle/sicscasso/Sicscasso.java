package com.amazon.gamecircle.sicscasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;

import com.amazon.sics.FileIdentifiers;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsConfig;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsLogLevel;
import com.amazon.sics.SicsOperationProgress;

import java.util.HashMap;
import java.util.Map;

public class Sicscasso implements ISicsObserver {

    private static final String TAG = "Sicscasso";

    private InMemorySicsCache mSicsMemoryCache;
    private SicsCsrCache mSicsCsrCache;
    private ISicsCache mSicsCache = null;
    private Map<String, SicscassoImageHolder<?>> mImagesToLoad = new HashMap<String, SicscassoImageHolder<?>>();

    private Drawable defaultIcon = null;

    public Sicscasso(Context context, String folderName, int imageHeight, int imageWidth) throws SicsException {
        // Defaults: in-memory size 100, CSR size 1, on-disk size 1000, and no default icon.
        this(context, folderName, 100, 1, 1000, imageHeight, imageWidth, null);
    }

    public Sicscasso(Context context, String folderName, int inMemoryCacheSize, int sicsCsrCacheSize, int onDiskCacheSize, int imageHeight, int imageWidth, Drawable defaultIcon) throws SicsException {
        createCache(context, folderName, inMemoryCacheSize, sicsCsrCacheSize, onDiskCacheSize, imageHeight, imageWidth, defaultIcon);
    }

    public Sicscasso(Context context, int imageHeight, int imageWidth) throws SicsException {
        this(context, "temp", imageHeight, imageWidth);
    }


    private void createCache(final Context context,
                             final String folderName,
                             final int inMemoryCacheSize,
                             final int sicsCsrCacheSize,
                             final int onDiskCacheSize,
                             int imageHeight,
                             int imageWidth, Drawable defaultIcon) throws SicsException {

        Log.d(TAG, "SICS CREATE CACHE");
        // First setup the config for SICS to use
        SicsConfigs.Builder configBuilder = new SicsConfigs.Builder(context, folderName, onDiskCacheSize, inMemoryCacheSize, imageHeight, imageWidth);
        configBuilder.setLogLevel(SicsLogLevel.Error);
        configBuilder.setCsrCacheSize(sicsCsrCacheSize);

        // Next, create our Cache from that config
        ISicsConfig sicsConfig = configBuilder.build();
        // The observer is registered right after creation so ready and image-change callbacks
        // reach this object.
        mSicsCache = SicsCaches.createCache(sicsConfig);

        // Add ourselves as an observer so we know when things happen
        mSicsCache.registerObserver(this);

        // These LRU caches count entries, since sizeOf is not overridden; the memory cache takes
        // the same size as the SICS in-memory limit.
        mSicsMemoryCache = new InMemorySicsCache(inMemoryCacheSize);
        mSicsCsrCache = new SicsCsrCache(sicsCsrCacheSize);

        this.defaultIcon = defaultIcon;

    }

    /**
     * Starts loading the image for the given URL, or queues the URL if the cache is not ready
     * @param url The URL to fetch
     */
    public synchronized void prepImage(String url){

        // Before SICS is ready, URLs are queued with a null holder; a URL already in the memory
        // cache is not requested again.
        if(mSicsCache.isReady()) {
            SicscassoCacheableImage image = mSicsMemoryCache.get(url);
            if(image == null)
                makeImageAvailable(url, null);
        }
        else {
            mImagesToLoad.put(url, null);
        }

    }

    /**
     * Requests one of our cached URLs be made available and notify the given view so it can be updated
     *
     * @param url       The URL to fetch
     * @param imageHolder The view that should get updated once it's ready
     */
    public synchronized void loadImage(String url, SicscassoImageHolder<?> imageHolder) {
        if(mSicsCache.isReady()) {
            SicscassoCacheableImage image = mSicsMemoryCache.get(url);
            if(image == null)
            {
                makeImageAvailable(url, imageHolder);
            }
            else{
                image.addImageHolder(imageHolder);
            }

        }
        else{
            // The map is keyed by URL, so a second request for the same URL before ready replaces
            // the earlier holder.
            mImagesToLoad.put(url, imageHolder);
        }


    }


    /**
     * Gets the given URL as an ISicsImage
     */
    protected ISicsImage getSicsImage(String url) {
        ISicsImage image = null;
        IFileIdentifier imageFileIdentifier = FileIdentifiers.valueOf(url, 0L);

        // On SicsException the error is logged and null is returned.
        try {
            image = mSicsCache.get(imageFileIdentifier);
        } catch (SicsException e) {
            Log.e(TAG, "Unable to get image", e);
        }

        return image;
    }

    /**
     * Makes the image for the given URL available and notifies the given view when it is ready
     *
     * @param url The URL to fetch
     * @param imageHolder The view to notify, may be null
     */
    protected synchronized void makeImageAvailable(String url, SicscassoImageHolder<?> imageHolder) {
        ISicsImage sicsImage = getSicsImage(url);
        SicscassoCacheableImage image = new SicscassoCacheableImage(sicsImage,defaultIcon);

        if (imageHolder != null)
            image.addImageHolder(imageHolder);

        // The put comes before loading, so an availability callback can find the image by URL; it
        // may evict and release an older entry.
        mSicsMemoryCache.put(url, image);
        image.loadImage(mSicsCache);
    }

    /**
     * This notifies the view that is waiting on it that the image is now available
     */
    protected synchronized void onSicsImageAvailable(ISicsImage sicsImage) {

        // The lookup relies on the identifier's filename matching the URL key used in
        // makeImageAvailable; unknown images are only logged.
        SicscassoCacheableImage image = mSicsMemoryCache.get(sicsImage.getFileIdentifier().getFilename());
        if (image == null) {
            Log.e(TAG, "An image was ready that we don't know about");
        } else {
            image.onImageReady();
        }
    }

    @Override
    public void onSicsImageChanged(ISicsImage sicsImage) {
        if (sicsImage.getImageState(SicsOperationProgress.Current) == SicsImageState.Available) {
            onSicsImageAvailable(sicsImage);
        }
    }

    @Override
    public void onSicsReady() {
        // Queued entries with a null holder, as added by prepImage, are prepped without a holder.
        for(String identifier : mImagesToLoad.keySet())
        {
            if(mImagesToLoad.get(identifier) != null)
            {
                loadImage(identifier, mImagesToLoad.get(identifier));
            }
            else
            {
                prepImage(identifier);
            }
        }

    }

    public void unloadImages(){
        mSicsMemoryCache.evictAll();
    }

    /**
     * Shutdown the cache
     */
    public void shutdown() {
        // Images are released while the cache is still up, since releasing runs a SICS
        // transaction; shutdown is skipped if SICS never became ready.
        unloadImages();
        try {
            if (mSicsCache.isReady())
                mSicsCache.shutdown();
        } catch (SicsException e) {
            Log.e(TAG, "Unable to shutdown sics", e);
        }
    }

    @Override
    public void onSicsError(ISicsImage sicsImage, SicsError sicsError) {
        Log.e(TAG, "SICS ERROR", sicsError.getRelatedThrowable());
    }

    public void setCsr(String url)
    {
        SicscassoCacheableImage image = mSicsMemoryCache.get(url);
        if(image != null)
        {
            // The put comes first, so an evicted or replaced entry has CSR turned off before this
            // one turns it on. URLs not in the memory cache are ignored.
            mSicsCsrCache.put(url, image);
            image.requestCsr(mSicsCache, true);
        }
    }

    private class InMemorySicsCache extends LruCache<String,SicscassoCacheableImage>
    {
        public InMemorySicsCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, SicscassoCacheableImage oldValue, SicscassoCacheableImage newValue) {
            // Runs on eviction, removal, replacement and evictAll, dropping waiting holders and
            // moving the image back to Downloaded.
            oldValue.releaseImage(mSicsCache);
        }
    }

    private class SicsCsrCache extends LruCache<String,SicscassoCacheableImage>
    {
        public SicsCsrCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, SicscassoCacheableImage oldValue, SicscassoCacheableImage newValue) {
            // With the default size of 1, a second URL evicts the first and turns its CSR off.
            oldValue.requestCsr(mSicsCache,false);
        }
    }
}
