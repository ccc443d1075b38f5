// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

import android.content.Context;

/** Builds cache settings. */
public final class SicsConfigs {

    private SicsConfigs() {
    }

    /** Settings read by {@link SicsCaches#createCache}. */
    static final class Config implements ISicsConfig {
        Context context;
        String folderName;
        int onDiskCacheSize;
        int inMemoryCacheSize;
        int imageHeight;
        int imageWidth;
        int csrCacheSize = 1;
        SicsLogLevel logLevel = SicsLogLevel.Error;
    }

    public static class Builder {
        private final Config config = new Config();

        /**
         * @param folderName folder of the disk cache, under the application's cache folder
         * @param onDiskCacheSize most files kept on disk
         * @param inMemoryCacheSize most images kept decoded in memory
         * @param imageHeight images are decoded down to fit this height and width (pixels)
         */
        public Builder(Context context, String folderName, int onDiskCacheSize, int inMemoryCacheSize,
                int imageHeight, int imageWidth) {
            config.context = context.getApplicationContext();
            config.folderName = folderName;
            config.onDiskCacheSize = onDiskCacheSize;
            config.inMemoryCacheSize = inMemoryCacheSize;
            config.imageHeight = imageHeight;
            config.imageWidth = imageWidth;
        }

        public Builder setLogLevel(SicsLogLevel level) {
            config.logLevel = level;
            return this;
        }

        public Builder setCsrCacheSize(int size) {
            config.csrCacheSize = size;
            return this;
        }

        public ISicsConfig build() {
            return config;
        }
    }
}
