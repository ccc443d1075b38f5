package com.amazon.gamecircle.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.test.GmoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The manifest's GameCircle provider, queried through a ContentResolver. */
@RunWith(GmoTestRunner.class)
public class GameCircleContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void selectionNamingNoKeyGivesEmptyCursors() {
        for (Uri uri : new Uri[] { GameCircleContract.SUMMARY_URI, GameCircleContract.MINI_DETAILS_URI,
                GameCircleContract.CAPABILITIES_URI }) {
            assertEquals(0, count(uri, "title=?", "Some Game"));
        }
    }
}
