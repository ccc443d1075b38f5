/*
 * Stand-in for the modified platform's activity thread hook: the activity thread asks it for the
 * extra asset, class and native library paths of the package that it starts. The base adds none.
 */
package android.app;

import android.content.res.AssetManager;

public class VendorActivityThreadCallback {
    public void appendToAssetPath(String packageName, AssetManager asm) {
    }

    public String appendToClasspath(String packageName, String classpath) {
        return classpath;
    }

    public String appendToLibrarypath(String packageName, String librarypath) {
        return librarypath;
    }
}
