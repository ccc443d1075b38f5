// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
// It downloads each image URL over HTTP into a folder under the application's cache folder,
// decodes it with BitmapFactory when asked, and tells the observers on the main thread.
package com.amazon.sics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Makes caches. */
public final class SicsCaches {
    private static final String TAG = "Sics";

    private SicsCaches() {
    }

    /** The cache opens its folder in the background and then tells its observers it is ready. */
    public static ISicsCache createCache(ISicsConfig config) throws SicsException {
        if (!(config instanceof SicsConfigs.Config)) {
            throw new SicsException("not a config of SicsConfigs.Builder");
        }
        return new Cache((SicsConfigs.Config) config);
    }

    private static final class Cache implements ISicsCache {
        private final SicsConfigs.Config config;
        private final File folder;
        /** One worker: requests for an image finish in the order they were made. */
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<ISicsObserver> observers = new CopyOnWriteArrayList<ISicsObserver>();
        private final Map<IFileIdentifier, Image> images = new HashMap<IFileIdentifier, Image>();
        /** Available images, oldest first. */
        private final ArrayDeque<Image> inMemory = new ArrayDeque<Image>();
        private final List<Image> transaction = new ArrayList<Image>();
        private boolean inTransaction;
        private volatile boolean ready;
        private volatile boolean shutDown;

        Cache(SicsConfigs.Config config) {
            this.config = config;
            this.folder = new File(config.context.getCacheDir(), config.folderName);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    folder.mkdirs();
                    trimDisk(null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!shutDown) {
                                ready = true;
                                for (ISicsObserver observer : observers) {
                                    observer.onSicsReady();
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void registerObserver(ISicsObserver observer) {
            observers.add(observer);
        }

        @Override
        public synchronized ISicsImage get(IFileIdentifier id) throws SicsException {
            checkOpen();
            Image image = images.get(id);
            if (image == null) {
                image = new Image(id, new File(folder, fileName(id)));
                images.put(id, image);
            }
            return image;
        }

        @Override
        public synchronized void startTransaction(String name) throws SicsException {
            checkOpen();
            inTransaction = true;
        }

        @Override
        public synchronized void commitTransaction() throws SicsException {
            checkOpen();
            inTransaction = false;
            for (Image image : transaction) {
                submit(image, image.pending);
            }
            transaction.clear();
        }

        @Override
        public synchronized void shutdown() throws SicsException {
            checkOpen();
            shutDown = true;
            ready = false;
            worker.shutdownNow();
            for (Image image : images.values()) {
                image.drawable = null;
            }
            observers.clear();
        }

        private void checkOpen() throws SicsException {
            if (shutDown) {
                throw new SicsException("the cache is shut down");
            }
        }

        private synchronized void request(Image image) throws SicsException {
            checkOpen();
            if (!transaction.contains(image)) {
                transaction.add(image);
            }
            if (!inTransaction) {
                commitTransaction();
            }
        }

        /** Downloads, decodes or deletes on the worker, then finishes on the main thread. */
        private void submit(final Image image, final SicsImageState target) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try {
                        if (target == SicsImageState.NotDownloaded) {
                            image.file.delete();
                        } else {
                            download(image);
                            if (target == SicsImageState.Available) {
                                bitmap = decode(image.file);
                            }
                        }
                    } catch (IOException e) {
                        error = e;
                    }
                    final Bitmap result = bitmap;
                    final Exception failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(image, target, result, failure);
                        }
                    });
                }
            });
        }

        private void finish(Image image, SicsImageState target, Bitmap bitmap, Exception error) {
            synchronized (this) {
                // A later request for this image supersedes this one; its own job finishes it.
                if (shutDown || image.pending != target) {
                    return;
                }
                image.pending = null;
                if (error != null) {
                    Log.e(TAG, "Could not load " + image.id.getFilename(), error);
                    image.current = image.file.exists() ? SicsImageState.Downloaded : SicsImageState.NotDownloaded;
                } else {
                    image.current = target;
                    image.drawable = bitmap == null ? null
                            : new BitmapDrawable(config.context.getResources(), bitmap);
                    inMemory.remove(image);
                    if (bitmap != null) {
                        inMemory.addLast(image);
                    }
                }
            }
            if (error != null) {
                for (ISicsObserver observer : observers) {
                    observer.onSicsError(image, new SicsError(error));
                }
                return;
            }
            changed(image);
            while (inMemory.size() > Math.max(1, config.inMemoryCacheSize)) {
                Image oldest = inMemory.removeFirst();
                oldest.drawable = null;
                oldest.current = SicsImageState.Downloaded;
                changed(oldest);
            }
        }

        private void changed(Image image) {
            for (ISicsObserver observer : observers) {
                observer.onSicsImageChanged(image);
            }
        }

        private void download(Image image) throws IOException {
            if (image.file.exists()) {
                return;
            }
            String url = image.id.getFilename();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            File part = new File(folder, image.file.getName() + ".part");
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(image.file)) {
                    throw new IOException("cannot write " + image.file);
                }
            } finally {
                connection.disconnect();
                part.delete();
            }
            if (config.logLevel == SicsLogLevel.Debug) {
                Log.d(TAG, "downloaded " + url);
            }
            trimDisk(image.file);
        }

        /** Decodes the file, halving its size until it fits the configured width and height. */
        private Bitmap decode(File file) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (config.imageWidth > 0 && config.imageHeight > 0
                    && (options.outWidth / (sample * 2) >= config.imageWidth
                    || options.outHeight / (sample * 2) >= config.imageHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            return bitmap;
        }

        /** Deletes the oldest files past the disk size, sparing the one just written. */
        private void trimDisk(File keep) {
            File[] files = folder.listFiles();
            if (files == null || files.length <= config.onDiskCacheSize) {
                return;
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = 0; i < files.length - config.onDiskCacheSize; i++) {
                if (!files[i].equals(keep)) {
                    files[i].delete();
                }
            }
        }

        private static String fileName(IFileIdentifier id) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(id.toString().getBytes("UTF-8"));
                StringBuilder name = new StringBuilder();
                for (byte b : digest) {
                    name.append(String.format("%02x", b));
                }
                return name.toString();
            } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private final class Image implements ISicsImage {
            final IFileIdentifier id;
            final File file;
            SicsImageState current;
            SicsImageState pending;
            Drawable drawable;
            boolean csr;

            Image(IFileIdentifier id, File file) {
                this.id = id;
                this.file = file;
                this.current = file.exists() ? SicsImageState.Downloaded : SicsImageState.NotDownloaded;
            }

            @Override
            public IFileIdentifier getFileIdentifier() {
                return id;
            }

            @Override
            public SicsImageState getImageState(SicsOperationProgress progress) {
                synchronized (Cache.this) {
                    return progress == SicsOperationProgress.Pending && pending != null ? pending : current;
                }
            }

            @Override
            public void requestImageState(SicsImageState state) throws SicsException {
                synchronized (Cache.this) {
                    pending = state;
                    request(this);
                }
            }

            /** Marks the image as the one on screen; this stand-in loads every image alike. */
            @Override
            public void requestCsr(boolean csr) throws SicsException {
                checkOpen();
                this.csr = csr;
            }

            @Override
            public Drawable getDrawable() {
                return current == SicsImageState.Available ? drawable : null;
            }
        }
    }
}
