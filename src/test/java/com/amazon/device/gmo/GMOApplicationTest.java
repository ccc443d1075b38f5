/*
 * Checks that GMOApplication provides a module once started. It also checks that when the content
 * provider registers a module before the application's onCreate runs, the application adopts that
 * module. GameCircleProvider's module is static state set through static calls, so the test clears
 * it afterwards to keep it from carrying over to later tests.
 */
package com.amazon.device.gmo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.gamecircle.contentprovider.GameCircleContentProvider;
import com.amazon.gamecircle.contentprovider.GameCircleContract;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.test.GmoTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GmoTestRunner.class)
public class GMOApplicationTest {

    @After
    public void forgetModule() {
        GameCircleProvider.setModule(null);
    }

    @Test
    public void applicationHandsGmoTheModuleThatTheProviderRegistered() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GMOApplication);
        assertNotNull(GMOApplication.getGameCircleModule().getGameCircleClient());

        // On the device Android creates the provider, which registers a module, before the application.
        GameCircleProvider.setModule(null);
        // setupContentProvider creates the provider and runs its onCreate, which registers the
        // module.
        Robolectric.setupContentProvider(GameCircleContentProvider.class, GameCircleContract.AUTHORITY);
        GameCircleModule registered = GameCircleProvider.getModule();
        // onCreate runs again on the already started application, this time after the provider has
        // registered its module.
        RuntimeEnvironment.getApplication().onCreate();
        assertSame(registered, GMOApplication.getGameCircleModule());
    }
}
