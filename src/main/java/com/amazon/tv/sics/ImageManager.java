package com.amazon.tv.sics;

import android.content.Context;
import android.util.Log;

import com.amazon.sics.FileIdentifiers;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.amazon.tv.util.ImageURLHelper;

/**
 * The application's image cache. A pinned image is kept decoded in memory; unpinning lets it go
 * back to disk, and releasing removes it from the cache.
 */
public class ImageManager {
    private static final String TAG = "ImageManager";
    private static ImageManager sInstance;

    private final ISicsCache mCache;

    private ImageManager(Context context) throws SicsException {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        mCache = SicsCaches.createCache(new SicsConfigs.Builder(context, "images", 200, 20, height, width).build());
    }

    /** Made by {@link AppBackgroundManager#registerResourceImages}; null before that. */
    public static ImageManager getInstance() {
        return sInstance;
    }

    static synchronized void init(Context context) {
        if (sInstance == null) {
            try {
                sInstance = new ImageManager(context.getApplicationContext());
            } catch (SicsException e) {
                Log.e(TAG, "No image cache", e);
            }
        }
    }

    /** The size an image is asked for; equal sizes give the same cache id. */
    public static final class UrlParams {
        public final int width;
        public final int height;

        public UrlParams(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UrlParams && ((UrlParams) o).width == width && ((UrlParams) o).height == height;
        }

        @Override
        public int hashCode() {
            return width * 31 + height;
        }
    }

    /** The cache id of the image at the URL, asked for at the given size. */
    public IFileIdentifier getImageId(String url, UrlParams params) {
        return FileIdentifiers.valueOf(ImageURLHelper.insertDimensions(url, params.width, params.height), 0);
    }

    public void registerObserver(ISicsObserver observer) {
        mCache.registerObserver(observer);
    }

    /** The image of the id, or null when the cache cannot give it. */
    public ISicsImage getImage(IFileIdentifier id) {
        try {
            return mCache.get(id);
        } catch (SicsException e) {
            Log.e(TAG, "No image " + id, e);
            return null;
        }
    }

    public void pinImage(IFileIdentifier id) {
        request(id, SicsImageState.Available);
    }

    public void unPinImage(IFileIdentifier id) {
        request(id, SicsImageState.Downloaded);
    }

    public void releaseImage(IFileIdentifier id) {
        request(id, SicsImageState.NotDownloaded);
    }

    private void request(IFileIdentifier id, SicsImageState state) {
        ISicsImage image = getImage(id);
        if (image != null) {
            try {
                image.requestImageState(state);
            } catch (SicsException e) {
                Log.e(TAG, "Cannot move " + id + " to " + state, e);
            }
        }
    }
}
