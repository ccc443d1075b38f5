/*
 * Robolectric test that writes Settings.Global values and then reads them through the
 * PlatformSettingHolder instance as string, boolean, long and integer, with and without the
 * namespace argument. It then changes one value to show that the plain getter keeps giving the
 * value it read first, while the uncached getter sees the new one.
 */
package com.amazon.identity.platform.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.amazon.identity.platform.setting.PlatformSettingHolder.PlatformSettingsNamespace;
import com.amazon.test.GmoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GmoTestRunner.class)
public class PlatformSettingHolderTest {
    @Test
    public void readsTheDeviceSettingsOnceAndFallsBackToTheDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Settings.Global.putString(resolver, "gc.endpoint", "http://127.0.0.1:8080/");
        Settings.Global.putString(resolver, "gc.enabled", "true");
        Settings.Global.putString(resolver, "gc.timeout", "30000");
        // "three" is no number, so the 3 expected at the integer read below is the default passed
        // there.
        Settings.Global.putString(resolver, "gc.retries", "three");
        PlatformSettingHolder holder = PlatformSettingHolder.getInstance(context);

        assertEquals("http://127.0.0.1:8080/", holder.getSettingString("gc.endpoint", "none"));
        assertEquals("none", holder.getSettingString(PlatformSettingsNamespace.DeviceGlobal, "gc.missing", "none"));
        assertTrue(holder.getSettingBoolean("gc.enabled", false));
        assertEquals(30000L, holder.getSettingLong("gc.timeout", 5L));
        assertEquals(3, holder.getSettingInteger("gc.retries", 3));

        // This is changed after the first read, so the cached getter must still give the 8080
        // value.
        Settings.Global.putString(resolver, "gc.endpoint", "http://127.0.0.1:9090/");
        assertEquals("http://127.0.0.1:8080/", holder.getSettingString("gc.endpoint", "none"));
        assertEquals("http://127.0.0.1:9090/", holder.getSettingStringUncached("gc.endpoint", "none"));
    }
}
