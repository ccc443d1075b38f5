package com.amazon.test;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.amazon.gamecircle.contentprovider.GameCircleContentProvider;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.venezia.locker.LockerContentProvider;

import java.io.File;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The world of the provider and service tests: the GameCircle stand-in server on its default data
 * file, its main player signed in, and a locker that owns the data's three games and one app.
 */
public final class GameCircleFixture {
    public static final GameCircleStubServer SERVER = new GameCircleStubServer();

    private GameCircleFixture() {
    }

    /** For @BeforeClass: the modules that the next applications create talk to the server. */
    public static void startServer() throws IOException {
        System.setProperty("gamecircle.endpoint.base", SERVER.start(new File("stubs/gamecircle-data.json")));
        GameCircleProvider.setModule(null);
    }

    /** For @AfterClass. */
    public static void stopServer() {
        SERVER.stop();
        System.clearProperty("gamecircle.endpoint.base");
    }

    /** For @Before: signs in, fills the locker and empties the provider's (static) caches. */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.get(app).addAccountExplicitly(new Account("player@example.com", "test"), null, null);
        Robolectric.buildContentProvider(LockerContentProvider.class).create(LockerContentProvider.AUTHORITY);
        String[][] rows = { { "B000SKYRCR", "com.example.skyracer", "game" },
                { "B000PZZLGD", "com.example.puzzlegarden", "game" },
                { "B000PLNCHS", "com.example.plainchess", "game" },
                { "B000NOTEPD", "com.example.notepad", "app" } };
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("asin", row[0]);
            values.put("package_name", row[1]);
            values.put("content_type", row[2]);
            app.getContentResolver().insert(Uri.parse("content://com.amazon.venezia.locker/apps"), values);
        }
        GameCircleContentProvider.clearMiniDetailsCache();
        return app;
    }

    /** For @After: the next test's application creates its own module. */
    public static void tearDown() {
        GameCircleProvider.setModule(null);
    }
}
