/*
 * Turns drawable resources into image files under a static_assets folder in the app cache, lazily
 * and once per path. Callers first register a path, usually from getPath, against a resource id,
 * and then call load. The first load for a path queues a CopyResourceImageTask on a one-thread
 * executor, and later loads for that path join its callback set. When the task finishes on the
 * main thread, the path becomes READY and each waiting callback receives the path. Loading an
 * unregistered path throws.
 */
package com.amazon.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class ResourceImageLoader {
    private static final String TAG = ResourceImageLoader.class.getSimpleName();
    /**
     * Created by the first getInstance call; later calls return it whatever context they pass.
     */
    private static ResourceImageLoader sInstance = null;
    private final Context mContext;
    /**
     * Cache dir plus static_assets, computed once and used as the prefix by getPath and
     * isResourceImage.
     */
    private final String mResourceImageDir;

    /**
     * UNREGISTERED means no mapping, REGISTERED means mapped but not yet copied, and READY means
     * the copy task has finished for the path.
     */
    public static enum State {
        UNREGISTERED,
        REGISTERED,
        READY
    };

    public static interface Callback {
        public void onResourceImageLoaded(final String path);
    }

    private static class ResourceImageData {
        public int resourceId;
        /**
         * Set only in onPostExecute; register replaces the entry with a fresh one that is false.
         */
        public boolean ready = false;

        public ResourceImageData(final int resourceId) {
            this.resourceId = resourceId;
        }
    }

    private final Map<String, ResourceImageData> mRegisteredImages = new HashMap<String, ResourceImageData>();

    /**
     * Callbacks waiting on a pending copy, keyed by path; an entry lives from the first load until
     * onPostExecute, which tells load not to start a second task.
     */
    private final Map<String, Set<Callback>> mRequests = new HashMap<String, Set<Callback>>();

    private final ThreadPoolExecutor mExecutor;

    private class CopyResourceImageTask extends AsyncTask<Void, Void, Void> {
        private final String mPath;
        private final int mResourceId;

        public CopyResourceImageTask(final String path, final int resourceId) {
            mPath = path;
            mResourceId = resourceId;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // An existing file is reused without decoding, so a file written on an earlier run
            // skips the work.
            if (!new File(mPath).isFile()) {
                // Its result is ignored; a folder that already exists is fine.
                new File(getResourceImageDir()).mkdir();

                Resources resources = mContext.getResources();
                OutputStream out = null;
                boolean success = false;
                try {
                    Bitmap bmp = BitmapFactory.decodeResource(resources, mResourceId);
                    if (bmp != null) {
                        out = new BufferedOutputStream(new FileOutputStream(mPath));
                        final String suffix = getFileSuffix(mPath);
                        final Bitmap.CompressFormat format;
                        // Example: a path ending in .jpeg is written as JPEG, while .png, any
                        // other suffix or no dot at all falls back to PNG.
                        if (suffix.equals("jpg") || suffix.equals("jpeg")) {
                            format = Bitmap.CompressFormat.JPEG;
                        } else {
                            format = Bitmap.CompressFormat.PNG;
                        }
                        // Quality 100 is the top JPEG quality, and lossless PNG ignores it.
                        // success stays false if the decode returned null or compress failed.
                        success = bmp.compress(format, 100, out);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Caught Exception copying resource image", e);
                } finally {
                    IOUtils.closeQuietly(out);
                    // Covers a null decode, a failed compress and an IOException. Deleting the
                    // partial file keeps the isFile() check from reusing it on the next attempt.
                    if (!success) {
                        Log.e(TAG, "Failed to copy resource image.  Deleting");
                        new File(mPath).delete();
                    }
                }
            }

            return null;
        }

        private String getFileSuffix(final String path) {
            String result = "";
            int lastDot = path.lastIndexOf(".");
            if (lastDot != -1) {
                result = path.substring(lastDot + 1);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Void nothing) {
            // Runs on the main thread; ready is set before the callbacks, so a callback that calls
            // load again is answered at once. Removing the set clears the pending marker for this
            // path.
            mRegisteredImages.get(mPath).ready = true;
            final Set<Callback> callbacks = mRequests.remove(mPath);
            for (final Callback callback: callbacks) {
                callback.onResourceImageLoaded(mPath);
            }
        }
    }

    private ResourceImageLoader(final Context context) {
        mContext = context;
        mResourceImageDir = new File(mContext.getCacheDir(), "static_assets").getPath();
        // A core size of 0 with an unbounded queue keeps at most one worker, so tasks run one at a
        // time in submission order and the idle thread ends after one second.
        mExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(ResourceImageLoader.class.getSimpleName()));
    }

    public static ResourceImageLoader getInstance(final Context context) {
        if (sInstance == null) {
            // The application context is kept so that no Activity is held by this singleton.
            sInstance = new ResourceImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private String getResourceImageDir() {
        return mResourceImageDir;
    }

    public String getPath(final String filename) {
        return getPath(filename, "");
    }

    public String getPath(final String filename, final String filepart) {
        // Example: getPath("logo", ".png") gives <cache dir>/static_assets/logo.png; no separator
        // goes between filename and filepart.
        return mResourceImageDir + File.separator + filename + filepart;
    }

    public boolean isResourceImage(final String path) {
        // A plain prefix test that does not check registration or whether the file exists.
        return path.startsWith(mResourceImageDir);
    }

    /**
     * Register a new resource image to be lazy loaded when needed.
     *
     * The path is expected to be computed with getPath, which places the file in a private
     * directory under the application's cache directory.
     *
     * If a mapping with the specified path already exists with a different resourceId, this
     * method logs an error and leaves the existing mapping in place. Otherwise the path is
     * (re)registered as not yet loaded.
     *
     * @param path     the path of the resource image, as returned by getPath
     * @param resourceId   the integer identifying the resource that this path should map to
     */
    public void register(final String path, final int resourceId) {
        final ResourceImageData previouslyRegisteredResourceImage = mRegisteredImages.get(path);
        if ((previouslyRegisteredResourceImage != null) &&
            (previouslyRegisteredResourceImage.resourceId != resourceId)) {
            Log.e(TAG, "Invalid ResourceImageLoader.register() call.");
            return;
        }

        mRegisteredImages.put(path, new ResourceImageData(resourceId));
    }

    public State getImageState(final String path) {
        final ResourceImageData data = mRegisteredImages.get(path);
        return data == null ? State.UNREGISTERED : (data.ready ? State.READY : State.REGISTERED);
    }

    public void load(final String path, final Callback callback) {
        final State state = getImageState(path);
        if (state == State.UNREGISTERED) {
            throw new RuntimeException("Bad request to ResourceImageLoader.load()");
        }

        if (state == State.REGISTERED) {
            Set<Callback> callbacks = mRequests.get(path);
            if (callbacks != null) {
                // Because this is a Set, a callback already waiting for this path is not added
                // again.
                callbacks.add(callback);
            } else {
                callbacks = new HashSet<Callback>();
                callbacks.add(callback);
                mRequests.put(path, callbacks);
                // Only the first request for a pending path starts a task, so overlapping loads
                // share one copy.
                new CopyResourceImageTask(
                        path,
                        mRegisteredImages.get(path).resourceId).executeOnExecutor(mExecutor);
            }
        } else {
            // READY paths call back synchronously on the caller's thread.
            callback.onResourceImageLoaded(path);
        }
    }
}
