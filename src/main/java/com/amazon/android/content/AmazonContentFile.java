package com.amazon.android.content;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.amazon.android.service.content.IFileSharingManager;

import java.io.File;
import java.net.URI;

public class AmazonContentFile extends File {

    private final static String TAG = "AmazonContentFile";
    private final static boolean DEBUG = false;
    private static final String mExternalSource = System.getProperty("EMULATED_STORAGE_SOURCE", System.getenv("EMULATED_STORAGE_SOURCE"));
    private static final String mExternalTarget = System.getProperty("EMULATED_STORAGE_TARGET", System.getenv("EMULATED_STORAGE_TARGET"));
    private static final String mDataSource = "/data/user";
    private static final String mDataTarget = "/data/data";
    private static final int UID_RANGE = 100000;

    private IFileSharingManager mSharingManager = null;

    private int uid;

    /**
     * Creates an instance that refers to the same path as the file given.
     * @see java.io.File#File(File)
     */
    public AmazonContentFile(File parent) {
        this(parent.getAbsolutePath());
    }

    /**
     * Creates an instance that refers to the path of the parent directory, with the specified name.
     * @see java.io.File#File(File, String)
     */
    public AmazonContentFile(File dir, String name) {
        super(dir, name);
    }

    /**
     * Creates an instance that refers to the path represented by the given pathname.
     * @see java.io.File#File(String)
     */
    public AmazonContentFile(String path) {
        super(path);
    }

    /**
     * Creates an instance that refers to the path of the parent directory, with the specified name.
     * @see java.io.File#File(String, String)
     */
    public AmazonContentFile(String path, String name) {
        super(path, name);
    }

    /**
     * Creates an instance that refers to the file URI.
     * @see java.io.File#File(URI)
     */
    public AmazonContentFile(URI uri) {
        super(uri);
    }

    private String getFilePathForUser(int uid) {

        String targetPath = null;
        String path = super.getAbsolutePath();

        if (path.startsWith(mExternalTarget)) {

            path = path.substring(mExternalTarget.length() + 1);
            String end = path.substring(path.indexOf('/'));
            targetPath = mExternalSource + File.separator + uid + end;
        } else if (path.startsWith(mDataTarget)) {

            path = path.substring(mDataTarget.length());
            targetPath = mDataSource + File.separator + uid + path;
        } else {

            throw new UnsupportedOperationException(
                            "Can only share files under the sdcard or the apps data directory");
        }

        return (targetPath);
    }

    private void shareContentSingle(int targetUid) {

        try {
            mSharingManager.linkFiles(getFilePathForUser(uid / UID_RANGE), getFilePathForUser(targetUid));
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to contact File Sharing Service");
        }

    }

    public void shareContent(int ...ints) {

        if (mSharingManager == null) {
            mSharingManager = IFileSharingManager.Stub.asInterface(ServiceManager.getService(FileSharingService.SERVICE));

            if (mSharingManager == null) {
                Log.e(TAG, "Unable to get File Sharing Manager");
                return;
            }
        }

        uid = android.os.Process.myUid();

        if (super.isDirectory()) {
            throw new UnsupportedOperationException("Unable to share directories");
        }

        for (int targetUid : ints) {
            shareContentSingle(targetUid);
        }
    }
}
