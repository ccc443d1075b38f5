/*
 * Checks that the device-info binder service answers getValue from files in the proc folder under
 * the root named by deviceinfo.root. It returns only the first line of a file, and null when a key
 * has no file or no mapping. Key names and file names differ: productname reads product_name, and
 * secret reads mac_sec. The secret is refused once the caller has an application uid.
 */
package com.amazon.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Process;
import android.os.ServiceManager;

import com.amazon.android.service.device.IDeviceInfoManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.amazon.test.GmoTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(GmoTestRunner.class)
public class DeviceInfoServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void getValueReadsTheFirstLineOfTheKeysFile() throws Exception {
        File proc = tmp.newFolder("proc");
        // Two lines are written so the expected "aftb" shows that reading stops at the first
        // newline.
        Files.write(new File(proc, "product_name").toPath(), "aftb\nsecond line".getBytes());
        // With no newline, the whole content is the first line.
        Files.write(new File(proc, "serial").toPath(), "G070L8".getBytes());
        Files.write(new File(proc, "mac_sec").toPath(), "s3cr3t".getBytes());
        System.setProperty("deviceinfo.root", tmp.getRoot().getPath());
        ShadowServiceManager.addBinderService(DeviceInfoService.SERVICE, IDeviceInfoManager.class,
                new DeviceInfoService(RuntimeEnvironment.getApplication()));

        // Registration uses SERVICE while the lookup uses getSystemServiceName(), so both are
        // expected to name the same service.
        IDeviceInfoManager manager = IDeviceInfoManager.Stub.asInterface(
                ServiceManager.getService(DeviceInfoService.getSystemServiceName()));
        assertEquals("aftb", manager.getValue("productname"));
        assertEquals("G070L8", manager.getValue("serial"));
        // No mac file is written, so macaddr gives null, and model has no file either.
        assertNull(manager.getValue("macaddr"));
        assertNull(manager.getValue("model"));

        // the secret goes to the system alone
        assertEquals("s3cr3t", manager.getValue("secret"));
        // FIRST_APPLICATION_UID + 42 is an application uid (10042), so the same call must now
        // throw SecurityException.
        ShadowBinder.setCallingUid(Process.FIRST_APPLICATION_UID + 42);
        assertThrows(SecurityException.class, () -> manager.getValue("secret"));
    }
}
