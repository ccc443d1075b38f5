/*
 * Loads remote images into bitmaps on a four-thread pool and hands them to callbacks or straight
 * into ImageViews. Each public method checks the pending set, then either serves a bitmap from an
 * in-memory LRU cache or starts a DownloadImageTask, whose result reaches the callback on the main
 * thread after an optional cache insert. ImageViews are stamped with the requested URL under a
 * keyed tag, and a result is applied only while that stamp still matches, so a view re-bound to
 * another URL ignores late results. Failed or undecodable downloads yield null, which every
 * callback here drops.
 */
package com.amazon.gamecircle.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.amazon.gamecircle.ui.R;
import com.amazon.tv.util.ObjectCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageDownloader {

    private static final String TAG = "IconManager";
    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * Heap limit in kilobytes; the cache gets one sixteenth, e.g. a 256 MB heap gives 262144 KB
     * and a 16384 KB cache.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private final int cacheSize = maxMemory / 16;
    private final Set<String> pendingDownloads = new HashSet<String>();
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * Up to four downloads run at once; further tasks queue on the pool.
     */
    private final Executor imageExecutor = Executors.newFixedThreadPool(4);

    public ImageDownloader() {
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(final String key, final Bitmap bitmap) {
                // Weighs entries in kilobytes to match cacheSize's unit; a 100x100 ARGB_8888
                // bitmap is 40000 bytes, counted as 39.
                return  bitmap.getByteCount() / 1024;
            }
        };
        Log.d(TAG, String.format(Locale.US, "initialized gamecircle icon cache; size=%dkb",
                cacheSize));
    }

    public void getBitmapWithCache(final String remoteUrl,
            final ObjectCallback<Bitmap> bitmapCallback) {

        GameCircleLogger.trace("getBitmapWithCache; url=%s, is-pending=%b", remoteUrl,
                isDownloadPending(remoteUrl));

        // When the URL is reported pending, the call returns without ever invoking bitmapCallback.
        if (!isDownloadPending(remoteUrl)) {
            final ObjectCallback<Bitmap> callback = new ObjectCallback<Bitmap>() {

                @Override
                public void onCallback(final Bitmap object) {
                    // Clears the URL from the pending set whichever path delivered the bitmap;
                    // null results stop here, so the caller gets no callback when a download
                    // fails.
                    pendingDownloads.remove(remoteUrl);
                    if (object != null) {
                        bitmapCallback.onCallback(object);
                    }
                }
            };
            // A cache hit calls back synchronously on the caller's thread; a miss downloads,
            // caches and calls back later on the main thread.
            final Bitmap cachedBitmap = mMemoryCache.get(remoteUrl);
            if (cachedBitmap != null) {
                callback.onCallback(cachedBitmap);
            } else {
                Log.v(TAG, "cache miss; url=" + remoteUrl);
                getImageBitmapFromUrl(remoteUrl, true, callback);
            }
        }
    }

    public void getBitmapWithCache(final String remoteUrl,
            final ImageView view, final String expectedTag, final ObjectCallback<Bitmap> bitmapCallback) {

        GameCircleLogger.trace("getBitmapWithCache; url=%s, is-pending=%b", remoteUrl,
                isDownloadPending(remoteUrl));

        if (!isDownloadPending(remoteUrl)) {
            final ObjectCallback<Bitmap> callback = new ObjectCallback<Bitmap>() {

                @Override
                public void onCallback(final Bitmap object) {
                    pendingDownloads.remove(remoteUrl);
                    // Drops the result when the view's plain tag no longer equals expectedTag,
                    // e.g. a recycled list row now tagged for another item; a null expectedTag
                    // skips that check.
                    if (object != null && view != null && (expectedTag == null || expectedTag.equals(view.getTag()))) {
                        bitmapCallback.onCallback(object);
                    }
                }
            };
            final Bitmap cachedBitmap = mMemoryCache.get(remoteUrl);
            if (cachedBitmap != null) {
                callback.onCallback(cachedBitmap);
            } else {
                Log.v(TAG, "cache miss; url=" + remoteUrl);
                getImageBitmapFromUrl(remoteUrl, true, callback);
            }
        }
    }

    public void setBitmapWithCache(final String remoteUrl, final ImageView view) {
        setBitmapWithCache(remoteUrl, view, null);
    }

    public void setBitmapWithCache(final String remoteUrl, final ImageView view, final Drawable defaultDrawable) {

        GameCircleLogger.trace("setBitmapWithCache; url=%s, is-pending=%b", remoteUrl,
                isDownloadPending(remoteUrl));
        
        // Requires a non-null view; a view already stamped with this URL is left alone, so binding
        // the same URL again neither reloads nor resets it.
        if (remoteUrl != null && !remoteUrl.equals(view.getTag(R.id.downloader_image_id))) {
            if (!isDownloadPending(remoteUrl)) {
                final ObjectCallback<Bitmap> callback = new ObjectCallback<Bitmap>() {

                    @Override
                    public void onCallback(final Bitmap object) {
                        // Applies the bitmap only while the view is still stamped with this URL,
                        // so a late download for an earlier binding is discarded.
                        if (object != null && view != null && remoteUrl.equals(view.getTag(R.id.downloader_image_id))) {
                            view.setImageBitmap(object);
                        }
                    }
                };
                // The stamp is set before the cache lookup because a hit calls back immediately
                // and the callback tests the stamp.
                view.setTag(R.id.downloader_image_id, remoteUrl);
                final Bitmap cachedBitmap = mMemoryCache.get(remoteUrl);
                if (cachedBitmap != null) {
                    callback.onCallback(cachedBitmap);
                } else {
                    Log.v(TAG, "cache miss; url=" + remoteUrl);
                    // Shows the placeholder while downloading; a null defaultDrawable clears the
                    // previous image.
                    view.setImageDrawable(defaultDrawable);
                    getImageBitmapFromUrl(remoteUrl, true, callback);
                }
            }
        }
    }

    public void setBitmapWithoutCache(final String remoteUrl, final ImageView view) {
        setBitmapWithoutCache(remoteUrl, view, null);
    }

    public void setBitmapWithoutCache(final String remoteUrl, final ImageView view, Drawable defaultDrawable) {
        GameCircleLogger.trace("setBitmapWithoutCache; url=%s, is-pending=%b", remoteUrl, isDownloadPending(remoteUrl));
        if (!isDownloadPending(remoteUrl)) {
            if (remoteUrl != null && !remoteUrl.equals(view.getTag(R.id.downloader_image_id))) {
                final ObjectCallback<Bitmap> callback = new ObjectCallback<Bitmap>() {

                    @Override
                    public void onCallback(final Bitmap object) {
                        if (object != null && view != null && remoteUrl.equals(view.getTag(R.id.downloader_image_id))) {
                            view.setImageBitmap(object);
                        }
                    }
                };
                view.setTag(R.id.downloader_image_id, remoteUrl);
                view.setImageDrawable(defaultDrawable);
                // Never reads the cache and downloads with shouldCache false, so each new URL is
                // fetched again and the placeholder always shows first.
                getImageBitmapFromUrl(remoteUrl, false, callback);
            }
        }
    }

    private boolean isDownloadPending(final String remoteUrl) {
        return pendingDownloads.contains(remoteUrl);
    }

    private void getImageBitmapFromUrl(final String url, boolean shouldCache, final ObjectCallback<Bitmap> callback) {
        // executeOnExecutor puts the task on the four-thread pool instead of AsyncTask's default
        // serial executor.
        new DownloadImageTask(callback, shouldCache).executeOnExecutor(imageExecutor, url);
    }

    //AsyncTask used to fetch gamecircle icon assets from a URL and optionally cache them in memory
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set on the worker thread from the first execute argument; only urls[0] is used.
         */
        private String imageUrl;
        private final ObjectCallback<Bitmap> mCallback;
        private final boolean shouldCache;

        public DownloadImageTask(final ObjectCallback<Bitmap> callback, boolean shouldCache) {
            this.mCallback = callback;
            this.shouldCache = shouldCache;
        }

        @Override
        protected Bitmap doInBackground(final String... urls) {
            imageUrl = urls[0];
            Bitmap bmp = null;

            // A null or empty URL skips the network and yields null.
            if (TextUtils.isEmpty(imageUrl)) {
                Log.w(TAG, "image url was null");
            } else {
                InputStream is = null;

                try {
                    final HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Two-second connect and ten-second read limits; a timeout surfaces as an
                    // IOException subclass and leaves bmp null.
                    conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    conn.setReadTimeout(READ_TIMEOUT_MS);
                    is = new BufferedInputStream(conn.getInputStream());
                    // decodeStream returns null for data it cannot decode, which is then treated
                    // like a failed download.
                    bmp = BitmapFactory.decodeStream(is);
                } catch (final MalformedURLException e) {
                    Log.e(TAG, "MalformedURLException when downloading image for image view.", e);
                } catch (final IOException e) {
                    Log.e(TAG, "IOException when downloading image for image view.", e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (final IOException e) {
                            // Ignore.
                        }
                    }
                }
                // Only successful decodes are cached, keyed by the exact URL string.
                if (shouldCache && bmp != null) {
                    mMemoryCache.put(imageUrl, bmp);
                }
            }
            
            // Runs for every URL, including empty ones and failures, before the result is posted.
            pendingDownloads.remove(imageUrl);
            
            return bmp;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // onPostExecute runs on the main thread, so callbacks may touch views; the result
            // passed on can be null.
            if (mCallback != null) {
                mCallback.onCallback(result);
            }
        }
    }
}
