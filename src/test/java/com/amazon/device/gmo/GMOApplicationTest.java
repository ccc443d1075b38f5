package com.amazon.device.gmo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.test.GmoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GmoTestRunner.class)
public class GMOApplicationTest {

    @Test
    public void startedApplicationHandsGmoTheRegisteredModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GMOApplication);
        GameCircleModule module = GMOApplication.getGameCircleModule();
        assertNotNull(module);
        assertSame(GameCircleProvider.getModule(), module);
        assertNotNull(module.getGameCircleClient());
    }
}
