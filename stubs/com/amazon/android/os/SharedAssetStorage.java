/*
 * Stand-in for the modified platform's shared asset storage, which hands files and directories
 * between uids and opens them to other apps. Ownership and modes are the device's business and
 * are not changed here: a path can be given or shared when it exists.
 */
package com.amazon.android.os;

import java.io.File;

public final class SharedAssetStorage {
    private SharedAssetStorage() {
    }

    public static boolean shareFileOrDirectory(String path, boolean read, boolean write, boolean execute) {
        return new File(path).exists();
    }

    public static boolean giveFileOrDirectory(String path, int uid) {
        return new File(path).exists();
    }
}
