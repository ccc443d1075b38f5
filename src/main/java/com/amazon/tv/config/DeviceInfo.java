package com.amazon.tv.config;

import android.os.Build;

/** What the TV library tells services about the device it runs on. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The device type as services know it: the build's device name. */
    public String getEncryptedDeviceTypeId() {
        return Build.DEVICE;
    }
}
