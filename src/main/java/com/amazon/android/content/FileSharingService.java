/*
 * Binder service that hard-links a source file into a destination directory after checking who
 * owns both. linkFiles stats the destination directory and the source to record their owners. It
 * rejects callers other than the service's own uid unless the caller's app id matches both owners.
 * It then gives both paths to the service uid, creates the link, and gives dest, its directory and
 * src back to the recorded owners. The constructor prepares a shared storage directory.
 */
package com.amazon.android.content;

import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.system.StructStat;
import android.util.Log;

import com.amazon.android.os.SharedAssetStorage;
import com.amazon.android.service.content.IFileSharingManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import libcore.io.Libcore;

public class FileSharingService extends IFileSharingManager.Stub {

    private final static String TAG = FileSharingService.class.getSimpleName();
    private final static boolean DEBUG = true;

    public static final String SERVICE = "FileSharing";
    /**
     * Static and overwritten by each construction; used both as the privileged caller id and as
     * the temporary owner during linking.
     */
    private static int systemUid;

    public FileSharingService(Context context) {

        systemUid = android.os.Process.myUid();

        File file = new File(System.getProperty("filesharing.dir", "/data/securedStorageLocation"));

        if (!file.exists()) {
            file.mkdir();
        } else if (!file.isDirectory()) {
            // A non-directory occupying the path is replaced by a directory.
            file.delete();
            file.mkdir();
        }

        SharedAssetStorage.shareFileOrDirectory(file.getAbsolutePath(),
                        true, true, true);
    }

    public static String getSystemServiceName() {

        return SERVICE;
    }

    @Override
    public void linkFiles(String src, String dest) throws RemoteException {

        int prevDestUid = 0;
        int prevSrcUid = 0;

        // Parent of dest: "/a/b/c.txt" gives "/a/b". A dest with no separator makes lastIndexOf
        // return -1, so substring throws before the try.
        String destDir = dest.substring(0, dest.lastIndexOf(File.separator));

        try {
            StructStat stat = Libcore.os.stat(destDir);

            if (stat != null) {
                prevDestUid = stat.st_uid;
            } else {
                Log.e(TAG, "Unable to stat destination directory: " + destDir);
                return;
            }

            stat = Libcore.os.stat(src);

            if (stat != null) {
               prevSrcUid = stat.st_uid;
            } else {
                Log.e(TAG, "Unable to stat source file: " + src);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while stating files", e);
            return;
        }

        // Only the system, or the app that owns both the source and the destination directory
        // (in any user), may have them linked.
        int callingUid = Binder.getCallingUid();
        // App ids ignore the user part, so uid 1010057 and uid 10057 both match app id 10057.
        if (callingUid != systemUid && (UserHandle.getAppId(prevSrcUid) != UserHandle.getAppId(callingUid)
                || UserHandle.getAppId(prevDestUid) != UserHandle.getAppId(callingUid))) {
            Log.e(TAG, "Caller " + callingUid + " may not link " + src + " to " + dest);
            return;
        }

        // Both paths go to the service uid before linking; a failure on either skips the link.
        boolean dirResult = SharedAssetStorage.giveFileOrDirectory(destDir, systemUid);
        boolean srcResult = SharedAssetStorage.giveFileOrDirectory(src, systemUid);

        if ((srcResult) && (dirResult)) {
            try {
                // dest becomes a new name for src's inode; createLink fails if dest already
                // exists.
                Files.createLink(new File(dest).toPath(), new File(src).toPath());
            } catch (IOException e) {
                Log.e(TAG, "Unable to link " + dest + " to " + src, e);
            }
        } else {
            if (!srcResult) {
                Log.w(TAG, "File not shared - could not give file " + src + " to " + systemUid);
            }
            if (!dirResult) {
                Log.w(TAG, "File not shared - could not give directory " + destDir + " to " + systemUid);
            }
        }

        // Owners are restored whether or not the link succeeded. After a successful link, dest and
        // src share one inode, so the last call below decides the final owner of both.
        srcResult = SharedAssetStorage.giveFileOrDirectory(dest, prevDestUid);
        if (!srcResult) {
            Log.w(TAG, "Failed to give " + dest + " to uid " + prevDestUid);
        }

        dirResult = SharedAssetStorage.giveFileOrDirectory(destDir, prevDestUid);
        if (!dirResult) {
            Log.w(TAG, "Failed to give " + destDir + " to uid " + prevDestUid);
        }

        srcResult = SharedAssetStorage.giveFileOrDirectory(src, prevSrcUid);
        if (!srcResult) {
            Log.w(TAG, "Failed to give " + src + " to uid " + prevSrcUid);
        }
    }
}
