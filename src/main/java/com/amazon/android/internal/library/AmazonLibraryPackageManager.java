/*
 * Forwards package-manager hooks to the registry singleton, which tracks library packages and the
 * packages that depend on them. A package counts as a library when the parser stored a library
 * name for it. It counts as a dependent when it has a required or an optional library list, and it
 * can be both. Scanning checks dependencies in phase 0 and registers the package in phase 500, and
 * removal deregisters it in each role it holds.
 */
package com.amazon.android.internal.library;

import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

import com.android.internal.pm.VendorPackageManagerCallback;

import java.util.HashMap;

public class AmazonLibraryPackageManager
    extends VendorPackageManagerCallback {
  private static final String TAG = AmazonLibraryPackageManager.class.getSimpleName();

  /**
   * Returns the packages to dexopt, as built by the library registry.
   * @param packagesList The map containing the installed packages.
   * @return The Package array created by the registry.
   */
  @Override
  public PackageParser.Package[] getDexOptPackages(HashMap<String, PackageParser.Package> packagesList) {
    return AmazonLibraryRegistry.getInstance().createDexOptList(packagesList);
  }

  @Override
  public void onInit(int phase, HashMap<String, PackageParser.Package> packages) {
    // Phases other than 0 and 100 are ignored, so the registry's initializing flag stays set from
    // the phase 0 call until the phase 100 call.
    AmazonLibraryRegistry registry = AmazonLibraryRegistry.getInstance();

    // Phase 0 starts the initialization, phase 100 ends it.
    if (phase == 0) {
      registry.setPackageManagerInitializing(true);
    } else if (100 == phase) {
      registry.setPackageManagerInitializing(false);
    }
  }

  @Override
  public void removePackageLI(PackageParser.Package pkg, boolean flags, HashMap<String, PackageParser.Package> packages) {
    AmazonLibraryRegistry registry = AmazonLibraryRegistry.getInstance();
    // Library and dependent deregistration are checked separately, so a package that is both is
    // removed in both roles.
    if (AmazonLibraryPackageParser.getLibraryNames(pkg) != null) {
      registry.deregisterLibrary(pkg, packages);
    }

    if (AmazonLibraryPackageParser.getRequiredLibraryNames(pkg) != null ||
        AmazonLibraryPackageParser.getOptionalLibraryNames(pkg) != null) {
      registry.deregisterDependentPackage(pkg);
    }
  }

  /**
   * Phase 0 only checks dependencies, and a failed check becomes
   * INSTALL_FAILED_MISSING_SHARED_LIBRARY. Phase 500 registers the package and always returns
   * INSTALL_SUCCEEDED. Any other phase returns INSTALL_SUCCEEDED and does nothing.
   */
  @Override
  public int scanPackageLI(int phase, PackageParser.Package pkg, HashMap<String, PackageParser.Package> packages) {
    int result = PackageManager.INSTALL_SUCCEEDED;
    AmazonLibraryRegistry registry = AmazonLibraryRegistry.getInstance();

    if (phase == 0) {
      if (!registry.checkDependenciesSatisfied(pkg)) {
        result = PackageManager.INSTALL_FAILED_MISSING_SHARED_LIBRARY;
      }
    } else if (phase == 500) {
      if (AmazonLibraryPackageParser.getRequiredLibraryNames(pkg) != null ||
          AmazonLibraryPackageParser.getOptionalLibraryNames(pkg) != null) {
        registry.registerDependentPackage(pkg);
      }
      if (AmazonLibraryPackageParser.getLibraryNames(pkg) != null) {
        registry.registerLibrary(pkg, packages);
      }
    }

    return result;
  }

}
