package com.amazon.android.internal.library;

import android.app.ActivityManagerNative;
import android.app.ApplicationExitInfo;
import android.app.IActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.os.FileUtils;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Slog;

import com.android.internal.content.PackageHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import libcore.io.IoUtils;
import libcore.io.Streams;

/**
 * @hide
 */
public final class AmazonLibraryRegistry {
    /*
     * This class provides account management of our library manifest entities.
     * It provides the ability to correctly register and deregister libraries.
     * It provides helper methods for determining how much of which class path a
     * given package requires. It manages the correct setting of library paths
     * at certain times in the lifecycle of a library and/or dependent packages.
     */
    static final boolean DEBUG = false;
    private static final int FILE_MODE_RWX_RX_RX = 0755;
    private static final String TAG = AmazonLibraryRegistry.class.getSimpleName();
    private static final AmazonLibraryRegistry INSTANCE = new AmazonLibraryRegistry();
    /* flag to avoid dependency checking in PM contructor */
    boolean mPmInitializing;
    /*
     * This is a map from package name -> library object. It is the master data
     * structure for tracking libraries, works together with mLibraryNameMap.
     */
    HashMap<String, AmazonLibrary> mLibraryMap = new HashMap<String, AmazonLibraryRegistry.AmazonLibrary>();
    /*
     * This is a map from library name -> library object. It is a slave data
     * structure to mLibraryMap, duplicates mLibraryMap's data for convenience.
     */
    private HashMap<String, AmazonLibrary> mLibraryNameMap = new HashMap<String, AmazonLibrary>();
    /*
     * This is a map of a Package (key) to the libraries that it depends on
     * (value).
     */
    HashMap<String, DependentInfo> mDependsOnMap = new HashMap<String, DependentInfo>();
    /* used for splitting resource path lists */
    private final Pattern mPattern = Pattern.compile(":");
    /* amazon's signature */
    private final Signature mAmzSignature;

    private AmazonLibraryRegistry() {
        mAmzSignature = PackageHelper.readCertificateAsSignature(System.getProperty("amazonlibrary.cert", "/system/vendor/data/amz.rsa"));
    }

    /**
     * This method adds a package to the dependent set of a library if the
     * package's library list names that library.
     * @param libName
     *            The name of the library to look for.
     * @param found
     *            The set of dependent package names of the library.
     * @param packageName
     *            The name of the package to add to the found set.
     * @param deps
     *            The list of library names the package depends on.
     */
    private static void addLibraryDependency(String libName, HashSet<String> found, String packageName,
            List<String> deps) {
        for (String dep : deps) {
            if (libName.equals(dep)) {
                found.add(packageName);
                break;
            }
        }
    }

    private void addLibraryDependencyLocked(String packageName, List<String> deps) {
        for (String dep : deps) {
            AmazonLibrary lib = mLibraryNameMap.get(dep);
            if (lib != null) {
                lib.mDependentPackageNames.add(packageName);
            }
        }
    }

    private void appendClassPathLocked(StringBuilder firstList, StringBuilder lastList, List<String> libNames,
            boolean required) {
        if (libNames != null) {
            for (String libName : libNames) {
                AmazonLibrary lib = mLibraryNameMap.get(libName);
                if (lib == null) {
                    if (required) {
                        throw new IllegalStateException("Could not find library " + libName);
                    }
                } else {
                    if (lib.mReqDepSatisfied) {
                        if (lib.mFirstClassPath != null) {
                            firstList.append(lib.mFirstClassPath);
                            firstList.append(':');
                        }
                        if (lib.mLastClassPath != null) {
                            lastList.append(lib.mLastClassPath);
                            lastList.append(':');
                        }
                    } else {
                        throw new IllegalStateException("Library " + libName + " is missing dependencies.");
                    }
                }
            }
        }
    }

    private String appendNativeOrResourcePath(String packageName, boolean isNative) {
        StringBuilder list = new StringBuilder();
        synchronized (mLibraryMap) {
            DependentInfo depInfo = mDependsOnMap.get(packageName);
            if (depInfo != null) {
                appendNativeOrResourcePathLocked(list, depInfo.mRequired, isNative);
                appendNativeOrResourcePathLocked(list, depInfo.mOptional, isNative);
            }
        }
        if (list.length() > 0) {
            list.setLength(list.length() - 1);
        }
        return list.length() > 0 ? list.toString() : null;
    }

    private void appendNativeOrResourcePathLocked(StringBuilder list, List<String> libNames, boolean isNative) {
        if (libNames != null) {
            for (String libName : libNames) {
                AmazonLibrary lib = mLibraryNameMap.get(libName);
                if (lib != null) {
                    String pathStr = (isNative ? lib.mNativeLibPath : lib.mResourcePath);
                    if (pathStr != null) {
                        list.append(pathStr);
                        list.append(':');
                    }
                }
            }
        }
    }

    private void extractSystemLibs(PackageParser.Package pkg) {
        /*
         * copy the native libraries of a system library apk into its native
         * library dir, only when that dir had to be created.
         */
        if (!mPmInitializing || (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || pkg.applicationInfo.sourceDir == null || (!(pkg.applicationInfo.sourceDir.startsWith("/system")))
                || (!AmazonLibraryPackageParser.isExtractNative(pkg))) {
            return;
        }
        final String arm = "lib/";
        final String so = ".so";

        String nativeDirStr = pkg.applicationInfo.nativeLibraryDir;
        File nativeDir = new File(nativeDirStr);
        boolean dirCreated = false;
        if (!nativeDir.exists()) {
            dirCreated = nativeDir.mkdirs();
            if (dirCreated) {
                FileUtils.setPermissions(nativeDirStr, FILE_MODE_RWX_RX_RX, Process.SYSTEM_UID, Process.SYSTEM_UID);
            } else {
                Slog.w(TAG, "Could not create native library dir '" + nativeDirStr + "'");
            }
        }
        if (dirCreated) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(new File(pkg.applicationInfo.sourceDir));
                String workName;
                int sepIndex;
                Enumeration<?> entriesEnum = zip.entries();
                while (entriesEnum.hasMoreElements()) {
                    InputStream is = null;
                    BufferedOutputStream os = null;
                    FileOutputStream fos = null;
                    try {
                        ZipEntry entry = (ZipEntry) entriesEnum.nextElement();
                        String entryName = entry.getName();

                        if (!entryName.startsWith(arm) || !entryName.endsWith(so)) {
                            continue;
                        }
                        sepIndex = entryName.lastIndexOf('/');
                        if (sepIndex <= 0) {
                            continue;
                        }
                        workName = entryName.substring(sepIndex + 1);
                        is = zip.getInputStream(entry);
                        File oFile = new File(nativeDir, workName);
                        fos = new FileOutputStream(oFile);
                        os = new BufferedOutputStream(fos);

                        Streams.copy(is, os);
                        FileUtils.setPermissions(oFile.getAbsolutePath(), FILE_MODE_RWX_RX_RX, Process.SYSTEM_UID,
                                Process.SYSTEM_UID);
                    } catch (IOException e1) {
                        Slog.e(TAG, "Exception processing zip entry: " + e1.getMessage(), e1);
                    } finally {
                        IoUtils.closeQuietly(is);
                        IoUtils.closeQuietly(os);
                        IoUtils.closeQuietly(fos);
                    }
                }
            } catch (ZipException e) {
                Slog.e(TAG, "Exception processing zip file: " + e.getMessage(), e);
            } catch (IOException e) {
                Slog.e(TAG, "Exception processing zip file: " + e.getMessage(), e);
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static AmazonLibraryRegistry getInstance() {
        return INSTANCE;
    }

    private void killDependentPackagesLocked(AmazonLibrary lib, HashMap<String, PackageParser.Package> packages) {
        for (String depName : lib.mDependentPackageNames) {
            PackageParser.Package depPkg = packages.get(depName);
            if (depPkg != null) {
                killProcess(depName, depPkg.applicationInfo.uid);
            }
            AmazonLibrary depLib = mLibraryMap.get(depName);
            if (depLib != null) {
                killDependentPackagesLocked(depLib, packages);
            }
        }
    }

    /**
     * This method will look up the activity manager and then kill the app with
     * the given packageName. *
     * @param packageName
     *            The package name of the app to kill.
     * @param appUid
     *            The app uid of the app to kill.
     */
    private static void killProcess(String packageName, int appUid) {
        IActivityManager am = ActivityManagerNative.getDefault();
        if (am != null) {
            try {
                am.killApplication(packageName, UserHandle.getAppId(appUid), UserHandle.USER_ALL, "library changed", ApplicationExitInfo.REASON_DEPENDENCY_DIED);
            } catch (RemoteException e) {
                Slog.e(TAG, "Could not kill " + packageName + " with app uid: " + appUid, e);
            }
        }
    }

    private static String[] parseLibNames(String names) {
        String[] namesArray = names.split(",");
        for (int i = 0; i < namesArray.length; ++i) {
            namesArray[i] = namesArray[i].trim();
        }
        return namesArray;
    }

    private void removeLibraryDependencyLocked(String packageName, List<String> deps) {
        for (String dep : deps) {
            AmazonLibrary lib = mLibraryNameMap.get(dep);
            if (lib != null) {
                lib.mDependentPackageNames.remove(packageName);
            }
        }
    }

    /**
     * This methods checks to see if the required dependencies have been
     * satisfied for a given package. *
     * @param pkg
     *            The package object to see if dependencies are satisfied.
     * @return True if required dependencies are satisfied.
     */
    public boolean checkDependenciesSatisfied(PackageParser.Package pkg) {
        if (mPmInitializing) {
            return true;
        }
        boolean retVal = true;
        List<String> libNames = AmazonLibraryPackageParser.getRequiredLibraryNames(pkg);
        if (libNames != null) {
            for (String libName : libNames) {
                AmazonLibrary lib = mLibraryNameMap.get(libName);
                if (lib == null) {
                    retVal = false;
                    Slog.i(TAG, "Library " + libName + " not found for " + pkg.packageName);
                } else {
                    if (!lib.mReqDepSatisfied) {
                        retVal = false;
                        Slog.i(TAG, "Library " + libName + " not found for " + pkg.packageName);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * This method builds the list of packages of all registered libraries so
     * that they can be dexopted during init.
     */
    public PackageParser.Package[] createDexOptList(HashMap<String, PackageParser.Package> packages) {
        ArrayList<PackageParser.Package> pkgList = new ArrayList<PackageParser.Package>();
        synchronized (mLibraryMap) {
            for (AmazonLibrary lib : mLibraryMap.values()) {
                PackageParser.Package pkg = packages.get(lib.mPackageName);
                if (pkg != null) {
                    pkgList.add(pkg);
                } else {
                    Slog.w(TAG, "No package " + lib.mPackageName + " exists while trying to dexopt during init!");
                }
            }
        }
        return pkgList.toArray(new PackageParser.Package[pkgList.size()]);
    }

    /**
     * This method has the responsibility of freeing up any allocated data
     * structures for a given package when it is uninstalled. *
     * @param pkg
     *            The package that is being uninstalled.
     */
    public void deregisterDependentPackage(PackageParser.Package pkg) {
        String pkgName = pkg.packageName;
        synchronized (mLibraryMap) {
            DependentInfo depInfo = mDependsOnMap.remove(pkgName);
            removeLibraryDependencyLocked(pkgName, depInfo.mRequired);
            removeLibraryDependencyLocked(pkgName, depInfo.mOptional);
        }
    }

    /**
     * This method will deregister a given library from the registry. Also kill
     * any dependent packages of the library since their class path is dependent
     * on the library. *
     * @param pkg
     *            The library package that is being uninstalled.
     */
    public void deregisterLibrary(PackageParser.Package pkg, HashMap<String, PackageParser.Package> packages) {
        String pkgName = pkg.packageName;
        String libNames = AmazonLibraryPackageParser.getLibraryNames(pkg);
        synchronized (mLibraryMap) {
            AmazonLibrary lib = mLibraryMap.remove(pkgName);
            if (lib != null) {
                killDependentPackagesLocked(lib, packages);
                for (String libName : lib.mNames) {
                    mLibraryNameMap.remove(libName);
                }
            } else {
                Slog.w(TAG, "Library with name(s) " + libNames + " does not exist when trying to de-register?");
            }
        }
    }

    /**
     * This specific method allows users to query the AM system for what class
     * paths should be passed to a Dalvik instance for a given package execution
     * time. *
     * @param packageName
     *            The name of the package to find class paths for.
     * @return An array of class paths for a given package. This will always be
     *         of length 2. The first element is the "first" class path and the
     *         second element is the "last" class path. The first class path
     *         should be placed on the classpath first and the second class
     *         path should be placed on last. This allows vendors an extra bit
     *         of control over the ordering of class paths for libraries.
     */
    public String[] getPackageLibraryClassPath(String packageName) {
        StringBuilder firstList = new StringBuilder();
        StringBuilder lastList = new StringBuilder();
        synchronized (mLibraryMap) {
            DependentInfo depInfo = mDependsOnMap.get(packageName);
            if (depInfo != null) {
                appendClassPathLocked(firstList, lastList, depInfo.mRequired, true);
                appendClassPathLocked(firstList, lastList, depInfo.mOptional, false);
            }
        }
        if (firstList.length() > 0) {
            firstList.setLength(firstList.length() - 1);
        }
        if (lastList.length() > 0) {
            lastList.setLength(lastList.length() - 1);
        }
        String firstListStr = firstList.length() > 0 ? firstList.toString() : null;
        String lastListStr = lastList.length() > 0 ? lastList.toString() : null;
        return new String[] { firstListStr, lastListStr };
    }

    /**
     * This method provides the ability to retrieve a library path for a given
     * package for setting the LD_LIBRARY_PATH of the running app.
     *
     * @param packageName
     *            A package name to get the library path for.
     * @return The library path for the given package. Any libraries that it
     *         depends on that are native-based will get added to this list. Can
     *         return null if there are no native-based libraries the package
     *         depends on.
     */
    public String getPackageLibraryNativePath(String packageName) {
        return appendNativeOrResourcePath(packageName, true);
    }

    public String[] getPackageLibraryResourcePath(String packageName) {
        String list = appendNativeOrResourcePath(packageName, false);
        return (list == null ? null : mPattern.split(list));
    }

    /**
     * This method should be called any time a dependent package is added to the
     * system.
     * *
     * @param pkg
     *            The package object in question.
     */
    public void registerDependentPackage(PackageParser.Package pkg) {
        String pkgName = pkg.packageName;
        List<String> reqNames = AmazonLibraryPackageParser.getRequiredLibraryNames(pkg);
        List<String> optNames = AmazonLibraryPackageParser.getOptionalLibraryNames(pkg);
        if (reqNames == null) {
            reqNames = Collections.emptyList();
        }
        if (optNames == null) {
            optNames = Collections.emptyList();
        }
        synchronized (mLibraryMap) {
            mDependsOnMap.put(pkgName, new DependentInfo(pkgName, reqNames, optNames));
            addLibraryDependencyLocked(pkgName, reqNames);
            addLibraryDependencyLocked(pkgName, optNames);
        }
    }

    /**
     * This method will store the each library in a Map. If there is already a
     * library with the same name registered than a warning log message will be
     * printed and the library with this name will not be saved registered.
     *
     * @param pkg
     *            The library object to register. *
     */
    public void registerLibrary(PackageParser.Package pkg, HashMap<String, PackageParser.Package> packages) {
        String pkgName = pkg.packageName;
        String libNames = AmazonLibraryPackageParser.getLibraryNames(pkg);
        boolean includesR = AmazonLibraryPackageParser.isLibraryResourceResourceIncluded(pkg);
        boolean appendLast = AmazonLibraryPackageParser.isClasspathOrderLast(pkg);

        if (PackageHelper.checkMatchingSignature(mAmzSignature, pkg.mSigningDetails.signatures)) {
            synchronized (mLibraryMap) {
                /*
                 * refuse to register if any of the names is already taken by
                 * another library.
                 */
                String[] namesArray = parseLibNames(libNames);

                for (int i = 0; i < namesArray.length; i++) {
                    AmazonLibrary library = mLibraryNameMap.get(namesArray[i]);
                    if (library != null) {
                        Slog.w(TAG, "Could not register library under names " + libNames + " for package " + pkgName
                                + " since it's already registered under names " + library.mNameStr + " for package "
                                + library.mPackageName);
                        return;
                    }
                }

                AmazonLibrary lib = new AmazonLibrary(libNames, namesArray, pkgName, includesR, appendLast);
                mLibraryMap.put(pkgName, lib);
                for (String libName : namesArray) {
                    mLibraryNameMap.put(libName, lib);
                }
                for (String libName : namesArray) {
                    for (DependentInfo dependentInfo : mDependsOnMap.values()) {
                        addLibraryDependency(libName, lib.mDependentPackageNames, dependentInfo.mPackageName,
                                dependentInfo.mRequired);
                        addLibraryDependency(libName, lib.mDependentPackageNames, dependentInfo.mPackageName,
                                dependentInfo.mOptional);
                    }
                }

                lib.buildPaths(packages);

                /*
                 * pull out the Lib(s) so that we can pull the native info out
                 * and actually use the lib.
                 */
                extractSystemLibs(pkg);

                /*
                 * when registering a new library we must kill any dependent
                 * apps as their class path and LD_LIBRARY_PATH have changed.
                 */
                killDependentPackagesLocked(lib, packages);
            }
        } else {
            Slog.w(TAG, "Library with name(s) " + libNames + " for package " + pkgName
                       + " signed with incorrect certificate, not registering!");
        }
    }

    /**
     * Turns off dependency checking while the package manager is initializing.
     */
    public void setPackageManagerInitializing(boolean initializing) {
        mPmInitializing = initializing;
    }

    /**
     * This is a data structure used for storing a library and all library
     * dependent information.
     */
    private class AmazonLibrary {
        public final String mNameStr;
        public final String[] mNames;
        public final String mPackageName;
        public final boolean mIncludesResources;
        public final boolean mAppendClassPathLast;
        private final HashSet<String> mDependentPackageNames;
        /*
         * the class path locations. the first class path will be first on the
         * class path. the last class path will be last on the class path.
         */
        private String mFirstClassPath;
        private String mLastClassPath;
        /*
         * native library path. needed for jni code that may be prebuilt in the
         * apk.
         */
        private String mNativeLibPath;
        private String mResourcePath;
        private boolean mReqDepSatisfied;

        /**
         * The constructor for the library objects.
         */
        public AmazonLibrary(String namesStr, String[] namesArray, String packageName, boolean includesR,
                boolean appendLast) {
            mNameStr = namesStr;
            mNames = namesArray;
            mPackageName = packageName;
            mIncludesResources = includesR;
            mAppendClassPathLast = appendLast;
            mDependentPackageNames = new HashSet<String>();
        }

        private boolean buildDepPaths(HashMap<String, PackageParser.Package> packages, List<String> required) {
            boolean retVal = true;
            for (String depLibName : required) {
                AmazonLibrary depLib = mLibraryNameMap.get(depLibName);
                if (depLib != null) {
                    /* check first class path, allow for prepending */
                    if (depLib.mFirstClassPath != null) {
                        if (mFirstClassPath == null) {
                            mFirstClassPath = depLib.mFirstClassPath;
                        } else {
                            mFirstClassPath = depLib.mFirstClassPath + ":" + mFirstClassPath;
                        }
                    }
                    /* check last class path, allow for appending */
                    if (depLib.mLastClassPath != null) {
                        if (mLastClassPath == null) {
                            mLastClassPath = depLib.mLastClassPath;
                        } else {
                            mLastClassPath = mLastClassPath + ":" + depLib.mLastClassPath;
                        }
                    }
                    /* check native libraries, allow for appending */
                    if (depLib.mNativeLibPath != null) {
                        if (mNativeLibPath == null) {
                            mNativeLibPath = depLib.mNativeLibPath;
                        } else {
                            mNativeLibPath = mNativeLibPath + ":" + depLib.mNativeLibPath;
                        }
                    }
                    /* check resources path, allow for appending */
                    if (depLib.mResourcePath != null) {
                        if (mResourcePath == null) {
                            mResourcePath = depLib.mResourcePath;
                        } else {
                            mResourcePath = mResourcePath + ":" + depLib.mResourcePath;
                        }
                    }
                    if (!depLib.mReqDepSatisfied) {
                        retVal = depLib.mReqDepSatisfied;
                    }
                } else {
                    retVal = false;
                }
            }
            return retVal;
        }

        /** this is called under a lock. this method should be fast if possible. */
        public void buildPaths(HashMap<String, PackageParser.Package> packages) {
            /*
             * clear the paths in case this is called again due to a dependency
             * resolution elsewhere in the system.
             */
            mFirstClassPath = null;
            mLastClassPath = null;
            mNativeLibPath = null;
            mResourcePath = null;
            mReqDepSatisfied = true;
            PackageParser.Package pkg = packages.get(mPackageName);
            if (pkg != null) {
                ApplicationInfo appInfo = pkg.applicationInfo;
                if (appInfo != null) {
                    String cp = appInfo.sourceDir;
                    String nativeLibPath = appInfo.nativeLibraryDir;
                    if (cp != null && cp.length() > 0) {
                        if (mAppendClassPathLast) {
                            mLastClassPath = cp;
                        } else {
                            mFirstClassPath = cp;
                        }
                        if (nativeLibPath != null && nativeLibPath.length() > 0) {
                            mNativeLibPath = nativeLibPath;
                        }
                        if (mIncludesResources) {
                            mResourcePath = cp;
                        }
                    } else {
                        Slog.e(TAG, "Package " + mPackageName + " has no source dir, could not build paths for library "
                                + mNames + "!");
                        mReqDepSatisfied = false;
                    }
                } else {
                    Slog.e(TAG, "Package " + mPackageName + " has no app info?");
                    mReqDepSatisfied = false;
                }
                DependentInfo pInfo = mDependsOnMap.get(mPackageName);
                if (pInfo != null) {
                    if (!buildDepPaths(packages, pInfo.mRequired)) {
                        mReqDepSatisfied = false;
                    }
                    buildDepPaths(packages, pInfo.mOptional);
                }
                for (String dependentPkgName : mDependentPackageNames) {
                    AmazonLibrary dependentLib = mLibraryMap.get(dependentPkgName);
                    if (dependentLib != null) {
                        dependentLib.buildPaths(packages);
                    }
                }
            } else {
                Slog.e(TAG, "Package " + mPackageName + " not found, could not add to build paths for library "
                        + mNames + "!");
            }
        }
    }

    /*
     * This simple internal class is a container for library information for a
     * given dependent package.
     */
    private static class DependentInfo {
        public final String mPackageName;
        public final List<String> mRequired;
        public final List<String> mOptional;

        public DependentInfo(String pkgName, List<String> req, List<String> opt) {
            mPackageName = pkgName;
            mRequired = req;
            mOptional = opt;
        }
    }
}
