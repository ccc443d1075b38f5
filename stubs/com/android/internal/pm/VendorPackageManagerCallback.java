/*
 * Stand-in for the modified platform's package manager hook: the package manager calls it at
 * init, on each package scan and removal, and for the packages to dexopt. The base does nothing.
 */
package com.android.internal.pm;

import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

import java.util.HashMap;

public class VendorPackageManagerCallback {
    public PackageParser.Package[] getDexOptPackages(HashMap<String, PackageParser.Package> packagesList) {
        return new PackageParser.Package[0];
    }

    public void onInit(int phase, HashMap<String, PackageParser.Package> packages) {
    }

    public void removePackageLI(PackageParser.Package pkg, boolean flags,
            HashMap<String, PackageParser.Package> packages) {
    }

    public int scanPackageLI(int phase, PackageParser.Package pkg, HashMap<String, PackageParser.Package> packages) {
        return PackageManager.INSTALL_SUCCEEDED;
    }
}
