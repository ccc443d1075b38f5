/*
 * Robolectric tests of the tv.util helpers, each standing alone: prime detection against a local
 * HTTP server, resource images copied to files, URI and qualified string lookup with overrides,
 * image URL size instructions, marketplace guessing, SettingsBase, demo mode flags and
 * SingleTaskScheduler. Tests that wait on posted work idle the main looper themselves so that
 * callbacks run.
 */
package com.amazon.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.device.gmo.R;
import com.amazon.tv.LauncherLibrarySettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.amazon.test.GmoTestRunner.class)
public class TvUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void primeDetectionAsksTheBenefitsServiceForTheAccount() throws Exception {
        List<String> asked = new ArrayList<String>();
        // Port 0 picks a free loopback port, and each request is logged as its account header plus
        // its URI so the test can check what the task asked for.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestHeaders().getFirst("x-amzn-account") + " " + exchange.getRequestURI());
            byte[] body = "{\"benefits\":[{\"type\":\"MUSIC\"},{\"type\":\"FREE_STREAMING_VIDEO\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            LauncherLibrarySettings.getInstance().init(app);
            List<Boolean> results = new ArrayList<Boolean>();
            // With no account yet, the task is expected to return null, call no callback and send
            // no request.
            assertNull(new PrimeDetectionTask(base, AmazonMarketplace.US, results::add).doInBackground());
            assertTrue(results.isEmpty() && asked.isEmpty());

            AccountManager.get(app).addAccountExplicitly(new Account("player@example.com", "com.amazon"), null, null);
            // The served benefits include FREE_STREAMING_VIDEO, and the task is expected to report
            // true both to the callback and to LauncherLibrarySettings.
            assertTrue(new PrimeDetectionTask(base, AmazonMarketplace.US, results::add).doInBackground());
            assertEquals(List.of(true), results);
            assertTrue(LauncherLibrarySettings.getInstance().hasPrimeAccount());
            assertTrue(asked.get(0), asked.get(0).startsWith("player@example.com /benefits/authenticated-customer/benefits?"
                    + "benefitTypes=FREE_STREAMING_VIDEO&deviceType="));
            // The US marketplace is expected to show up as this m parameter at the end of the
            // query.
            assertTrue(asked.get(0).endsWith("&m=ATVPDKIKX0DER"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resourceImageIsCopiedOnceThenReady() throws Exception {
        ResourceImageLoader loader = ResourceImageLoader.getInstance(app);
        String path = loader.getPath("friend", ".png");
        assertEquals(ResourceImageLoader.State.UNREGISTERED, loader.getImageState(path));
        loader.register(path, R.drawable.default_friend);
        List<String> loaded = new ArrayList<String>();
        loader.load(path, loaded::add);
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // that a callback posted there can run.
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(path), loaded);
        assertTrue(new File(path).length() > 0 && loader.isResourceImage(path));
        assertEquals(ResourceImageLoader.State.READY, loader.getImageState(path));
        // Once the image is READY, a second load is expected to call back at once, without idling
        // the looper.
        loader.load(path, loaded::add);
        assertEquals(2, loaded.size());
    }

    @Test
    public void uriControllerResolvesByPfmAndLocale() {
        UriController uris = UriController.getInstance(app);
        assertNull(uris.getString(UriController.Resource.URI_PRIME_CHECK));
        // Expected: {{1}} filled with ATVPDKIKX0DER and {{2}} with the language en.
        assertEquals("http://example.com/ATVPDKIKX0DER/en",
                uris.getStringWithOverrides("atvpdkikx0der http://example.com/{{1}}/{{2}}", "uri_prime"));
        assertEquals(" hrs ", uris.getStringWithOverrides(null, "runtime_value", "plural", "hour"));
    }

    @Test
    public void qualifiedStringsFallBackToShorterNamesAndOverrides() throws Exception {
        QualifiedStringResourceCache cache = new QualifiedStringResourceCache(app, 10);
        // The name parts given apart or joined by underscores should give the same string, with
        // the unknown trailing part "extra" falling back to the shorter name.
        assertEquals(" hr ", cache.lookup(null, "runtime_value", "singular", "hour", "extra"));
        assertEquals(" hr ", cache.lookup(null, "runtime_value", "singular_hour_extra"));
        // Here {{2}} takes the second name part; with only "Baz", the default D is expected
        // instead.
        assertEquals("Bar-x", cache.lookup("Default D foo_bar {{2}}-x", "none", "Foo", "Bar"));
        assertEquals("D", cache.lookup("Default D foo_bar {{2}}-x", "none", "Baz"));
        // A policy may return its input to stop; on a daemon thread, so a lookup that never ends fails here.
        FutureTask<String> stopped = new FutureTask<String>(() -> cache.lookup("Default D foo_bar {{2}}-x", failed -> failed, "none", "Baz"));
        Thread lookup = new Thread(stopped);
        lookup.setDaemon(true);
        lookup.start();
        // The 10 s timeout turns a lookup that never returns into a TimeoutException instead of a
        // hung test.
        assertEquals("D", stopped.get(10, TimeUnit.SECONDS));
        // With no override and no matching resource, null is expected.
        assertNull(cache.lookup(null, "none", "Baz"));
    }

    @Test
    public void imageUrlsGetSizeInstructionsOnAmazonHostsOnly() {
        ImageURLHelper.initialize(300, 200);
        // The size given to initialize is inserted before the extension as _SX300_UY200_.
        assertEquals("http://images.amazon.com/a/b._SX300_UY200_.jpg",
                ImageURLHelper.insertDimensions("http://images.amazon.com/a/b.jpg"));
        // On this host, a png is expected to get _FMPNG_ plus SX and SY with the sizes passed
        // here.
        assertEquals("http://m.imdb.com/b._FMPNG_SX30_SY20_.png",
                ImageURLHelper.insertDimensions("http://m.imdb.com/b.png", 30, 20));
        assertEquals("http://example.com/b.jpg", ImageURLHelper.insertDimensions("http://example.com/b.jpg"));
    }

    @Test
    public void marketplaceFromCountryOrLanguage() {
        assertEquals(AmazonMarketplace.UK, AmazonMarketplace.guessFromLocale(Locale.UK));
        // Locale.GERMAN has no country, so the language decides; Japanese is expected to fall back
        // to US.
        assertEquals(AmazonMarketplace.DE, AmazonMarketplace.guessFromLocale(Locale.GERMAN));
        assertEquals(AmazonMarketplace.FR, AmazonMarketplace.guessFromCountry("FR"));
        assertEquals(AmazonMarketplace.US, AmazonMarketplace.guessFromLocale(Locale.JAPANESE));
    }

    @Test
    public void settingsAreKeptOnlyAfterInit() {
        final List<String> changed = new ArrayList<String>();
        SettingsBase settings = new SettingsBase() {
            @Override
            protected void onValueChanged(String key) {
                changed.add(key);
            }
        };
        // Before init there are no preferences, so the value is not kept: the default 7 is read
        // and no change is reported.
        settings.setInt("count", 3);
        assertEquals(7, settings.getInt("count", 7));
        settings.init(app.getSharedPreferences("tv_settings", Context.MODE_PRIVATE));
        settings.setInt("count", 3);
        settings.setString("name", "n");
        settings.setBoolean("on", true);
        settings.setFloat("f", 1.5f);
        assertEquals(3, settings.getInt("count", 7));
        assertEquals("n", settings.getString("name", null));
        assertTrue(settings.getBoolean("on", false));
        assertEquals(1.5f, settings.getFloat("f", 0f), 0f);
        // There is one change report per setter after init, in call order; the set made before
        // init reported none.
        assertEquals(List.of("count", "name", "on", "f"), changed);
    }

    @Test
    public void demoModeOnlyWhenSetToOne() {
        assertFalse(TvDemoManager.isDemo(app) || TvDemoManager.areStoreAssociateSettingsEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), "tv_retail_demo_mode", 1);
        // 2 is not 1, so the store associate flag is expected to stay off while demo mode is on.
        Settings.Secure.putInt(app.getContentResolver(), TvDemoManager.TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_ENABLED_NAME, 2);
        assertTrue(TvDemoManager.isDemo(app));
        assertFalse(TvDemoManager.areStoreAssociateSettingsEnabled(app));
    }

    @Test
    public void schedulerRunsOnlyTheLastTask() {
        List<String> ran = new ArrayList<String>();
        SingleTaskScheduler scheduler = new SingleTaskScheduler();
        scheduler.schedule(() -> ran.add("first"), 1, TimeUnit.SECONDS);
        // This replaces the first task, which never runs; Runnable::run as the executor runs it on
        // the thread that hands it over.
        scheduler.scheduleBackground(() -> ran.add("second"), 2, TimeUnit.SECONDS, Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scheduler.schedule(() -> ran.add("third"), 1, TimeUnit.SECONDS);
        // Cancels the third task before it is due, so only "second" is left in ran.
        scheduler.removePendingRunnable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("second"), ran);
    }
}
