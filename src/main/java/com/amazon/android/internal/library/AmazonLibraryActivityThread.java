/*
 * Supplies extra asset, class and native library paths for a package by asking a library-manager
 * service, found through ServiceManager, and merging its answers into what the caller passed in.
 * Each hook falls back to the caller's input unchanged when the package name is null, when the
 * service is not found, or when the remote call throws RemoteException. The service proxy is kept
 * in a static field after the first lookup that finds it.
 */
package com.amazon.android.internal.library;

import android.app.VendorActivityThreadCallback;
import android.content.res.AssetManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

/**
 * Extension to ActivityThread that is used to adjust the path information to include any
 * library-specific paths for packages that are known by the PackageManager.
 */
public class AmazonLibraryActivityThread
    extends VendorActivityThreadCallback {
  private static final String TAG = AmazonLibraryActivityThread.class.getSimpleName();
  private static IAmazonLibraryManager sAmazonLibraryManager = null;

  /**
   * Returns the cached proxy, or looks it up if none is cached. A null result, when no service is
   * registered under that name, is stored but is not treated as cached, so the next call tries the
   * lookup again.
   */
  private static IAmazonLibraryManager getAmazonLibraryManager() {
    IAmazonLibraryManager result = null;
    if (sAmazonLibraryManager != null) {
      result = sAmazonLibraryManager;
    } else {
      sAmazonLibraryManager =
          IAmazonLibraryManager.Stub.asInterface(
              ServiceManager.getService(AmazonLibraryService.SERVICE));
      result = sAmazonLibraryManager;
    }
    return result;
  }

  @Override
  public void appendToAssetPath(String packageName, AssetManager asm) {
    if (packageName != null) {
      IAmazonLibraryManager libraryManager = getAmazonLibraryManager();

      if (libraryManager != null) {
        try {
          String[] assetPaths = libraryManager.getPackageAssetPath(packageName);

          if (assetPaths != null) {
            for (String assetPath : assetPaths) {
              // addAssetPath returns 0 when it fails. The failing path is logged and the loop goes
              // on to add the rest.
              if (asm.addAssetPath(assetPath) == 0) {
                Slog.e(TAG, "Problem adding assetpath '" + assetPath + "' to package " + packageName);
              }
            }
          }
        } catch(RemoteException e) {
          Slog.e(TAG, "Problem calling the AmazonLibraryManager: " + e.getMessage(), e);
        }
      }
    }
  }

  @Override
  public String appendToClasspath(String packageName, String classpath) {
    String result = classpath;
    if (packageName != null) {
      IAmazonLibraryManager libraryManager = getAmazonLibraryManager();

      if (libraryManager != null) {
        try {
          String[] libList = libraryManager.getPackageClassPath(packageName);
          // Element 0 goes before the existing classpath and element 1 after it. For example,
          // ["a.jar", "b.jar"] with "app.apk" gives "a.jar:app.apk:b.jar". A null element leaves
          // that side unchanged.
          if (libList[0] != null) {
            result = libList[0] + ":" + result;
          }
          if (libList[1] != null) {
            result = result + ":" + libList[1];
          }
        } catch(RemoteException e) {
          Slog.e(TAG, "Problem calling the AmazonLibraryManager: " + e.getMessage(), e);
        }
      }
    }
    return result;
  }

  @Override
  public String appendToLibrarypath(String packageName, String librarypath) {
    String result = librarypath;
    if (packageName != null) {
      IAmazonLibraryManager libraryManager = getAmazonLibraryManager();

      if (libraryManager != null) {
        try {
          String libpath = libraryManager.getPackageNativeLibraryPath(packageName);
          // The native path is only ever appended, so it comes after the package's own library
          // path.
          if (libpath != null) {
            result = result + ":" + libpath;
          }
        } catch(RemoteException e) {
          Slog.e(TAG, "Problem calling the AmazonLibraryManager: " + e.getMessage(), e);
        }
      }
    }
    return result;
  }

}
