/*
 * Binder service side of IAmazonLibraryManager: each call passes the package name to the
 * AmazonLibraryRegistry singleton and returns its answer unchanged, nulls included.
 */
package com.amazon.android.internal.library;

import android.content.Context;

/**
 * The system service that hands the library registry's paths to the activity threads of
 * dependent packages.
 */
public class AmazonLibraryService extends IAmazonLibraryManager.Stub {
    public static final String SERVICE = "amazonlibrary";

    /**
     * The context is accepted but not kept, so the service holds no state of its own.
     */
    public AmazonLibraryService(Context context) {
    }

    public static String getSystemServiceName() {
        return SERVICE;
    }

    @Override
    public String[] getPackageAssetPath(String packageName) {
        return AmazonLibraryRegistry.getInstance().getPackageLibraryResourcePath(packageName);
    }

    @Override
    public String[] getPackageClassPath(String packageName) {
        return AmazonLibraryRegistry.getInstance().getPackageLibraryClassPath(packageName);
    }

    @Override
    public String getPackageNativeLibraryPath(String packageName) {
        return AmazonLibraryRegistry.getInstance().getPackageLibraryNativePath(packageName);
    }
}
