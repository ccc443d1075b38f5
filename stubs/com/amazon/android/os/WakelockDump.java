/*
 * Stand-in for PowerManager.dumpWakelock() of the modified platform, which returns the power
 * manager service's dump of the wake locks held. Here it is the dump of the binder of the service
 * registered as the power service ("power").
 */
package com.amazon.android.os;

import android.content.Context;
import android.os.IBinder;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WakelockDump {
    private WakelockDump() {
    }

    public static String dumpWakelock(PowerManager powerManager) throws Exception {
        IBinder power = IPowerManager.Stub.asInterface(ServiceManager.getService(Context.POWER_SERVICE)).asBinder();
        File file = File.createTempFile("wakelocks", ".txt");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                power.dump(out.getFD(), new String[0]);
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } finally {
            file.delete();
        }
    }
}
