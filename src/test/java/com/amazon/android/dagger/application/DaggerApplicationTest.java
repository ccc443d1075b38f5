/*
 * Starts a DaggerApplication subclass as the Robolectric application and checks that the object
 * graph it builds hands out one GameCircleClient. That client must also be the one held by
 * GameCircleProvider's module. The application adds AppstoreModule in configure, and the
 * ModuleAdapter declared here tells Dagger which types that module injects and which module it
 * includes.
 */
package com.amazon.android.dagger.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.inject.AppstoreGameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.test.GmoTestRunner;

import dagger.internal.ModuleAdapter;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GmoTestRunner.class)
@Config(application = DaggerApplicationTest.AppstoreApplication.class)
public class DaggerApplicationTest {
    /** An application of the app store, as the device starts it. */
    public static class AppstoreApplication extends DaggerApplication {
        @Override
        protected Set<Object> configure(Set<Object> modules) {
            // The module set passed in is added to and returned; adding AppstoreModule is what
            // brings GameCircleClient into the graph.
            modules.add(new AppstoreModule());
            return modules;
        }
    }

    /** The application's own module: it takes the client from AppstoreGameCircleModule. */
    public static class AppstoreModule {
    }

    /** What dagger-compiler makes of {@code @Module(injects = GameCircleClient.class, includes = ...)}. */
    public static final class AppstoreModule$$ModuleAdapter extends ModuleAdapter<AppstoreModule> {
        public AppstoreModule$$ModuleAdapter() {
            // Arguments in order: the module class, the injected keys (GameCircleClient by class
            // name), no static injections, overrides false, the included AppstoreGameCircleModule,
            // complete true, library false.
            super(AppstoreModule.class, new String[] {GameCircleClient.class.getName()}, new Class<?>[0], false,
                    new Class<?>[] {AppstoreGameCircleModule.class}, true, false);
        }

        @Override
        public AppstoreModule newModule() {
            return new AppstoreModule();
        }
    }

    @Test
    public void startedApplicationsGraphGivesOneGameCircleClient() {
        // A second lookup must return the same instance, and that instance must match the provider
        // module's client. So the graph and GameCircleProvider share a single client.
        GameCircleClient client = DaggerAndroid.getGraph().get(GameCircleClient.class);
        assertNotNull(client);
        assertSame(client, DaggerAndroid.getGraph().get(GameCircleClient.class));
        assertSame(GameCircleProvider.getModule().getGameCircleClient(), client);
    }
}
