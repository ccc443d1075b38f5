/*
 * Answers key lookups by reading the first line of a fixed file for each key, with an optional
 * directory prefix taken from the "deviceinfo.root" system property. getValue maps each of four
 * known keys to its path and hands it to read, and any other key gives null. Only the key for
 * PATH_SEC is gated, on the Binder caller's uid, so only this process or the system uid can read
 * it.
 */
package com.amazon.android.service;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.android.service.device.IDeviceInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfoService extends IDeviceInfoManager.Stub {
    private static final String TAG = DeviceInfoService.class.getSimpleName();
    private static final boolean DEBUG = false;
    public static final String SERVICE = "deviceinfo";

    private static final String PRODUCT_NAME = "productname";
    private static final String PATH_PRODUCT = "/proc/product_name";
    private static final String MAC_ADDRESS = "macaddr";
    private static final String PATH_MAC = "/proc/mac_addr";
    private static final String PATH_SERIAL = "/proc/serial";
    private static final String SERIAL = "serial";
    private static final String SECRET = "secret";
    private static final String PATH_SEC = "/proc/mac_sec";

    public static String getSystemServiceName() {
        return SERVICE;
    }

    public DeviceInfoService(Context context) {
    }

    /**
     * Reads one char at a time and stops at the first newline or at end of stream, so only the
     * first line is returned, without its newline. An empty file yields an empty string, while any
     * exception, such as a missing file, is logged and yields null.
     */
    private static String read(String pathname) {
        String string = null;
        // With the empty default the path is used as is; with root "/tmp/x", "/proc/serial"
        // becomes "/tmp/x/proc/serial".
        File file = new File(System.getProperty("deviceinfo.root", "") + pathname);
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1];
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            int result = 0;
            while ((result = isr.read(buf)) != -1) {
                if (buf[0] == '\n')
                    break;
                sb.append(buf[0]);
            }
            string = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Both streams are closed on every path, including after an exception, and failures
            // while closing are ignored.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return string;
    }

    @Override
    public String getValue(String key) throws RemoteException {
        String value = null;

        // Comparing with equals on the constant means a null key matches nothing and simply
        // returns null.
        if (PRODUCT_NAME.equals(key))
            value = read(PATH_PRODUCT);
        else if (MAC_ADDRESS.equals(key))
            value = read(PATH_MAC);
        else if (SERIAL.equals(key))
            value = read(PATH_SERIAL);
        else if (SECRET.equals(key)) {
            // The uid check runs before the read, so a rejected caller gets a SecurityException
            // rather than a null value.
            int uid = Binder.getCallingUid();
            if (uid != Process.myUid() && uid != Process.SYSTEM_UID)
                throw new SecurityException("Caller not allowed to read " + SECRET);
            value = read(PATH_SEC);
        }
        return value;
    }
}
