/*
 * Robolectric tests of Utils: duration and loading text from resources, cached cover image
 * identifiers, apps disabled for the account's marketplace, list partitioning, CSV writing, file
 * suffixes and localized text.
 */
package com.amazon.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.TextView;

import com.amazon.dcp.settings.SettingsCache;
import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.sics.AppBackgroundManager;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.view.MiniDescriptionTextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.amazon.test.GmoTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void durationAndLoadingTextComeFromResources() {
        assertEquals("2 hrs 5 mins", Utils.getDurationString(125, app));
        // 60 minutes give hours only, with a trailing space, and 0 gives null.
        assertEquals("1 hr ", Utils.getDurationString(60, app));
        assertNull(Utils.getDurationString(0, app));

        TextView loading = new TextView(app);
        Utils.setLoadingText(loading, "Chess");
        assertEquals("Loading Chess…", loading.getText().toString());
        Spanned spanned = (Spanned) loading.getText();
        CustomTypefaceSpan span = spanned.getSpans(0, spanned.length(), CustomTypefaceSpan.class)[0];
        // "Loading " is 8 characters, so the typeface span covers "Chess" from 8 to 13.
        assertEquals(8, spanned.getSpanStart(span));
        assertEquals(13, spanned.getSpanEnd(span));
    }

    @Test
    public void coverImageIdIsMadeOncePerSize() {
        AppBackgroundManager.registerResourceImages(app);
        CoverItemProvider<String> cover = new CoverItemProvider<String>("chess", "http://images.amazon.com/i/chess.jpg");
        ImageManager.UrlParams small = new ImageManager.UrlParams(100, 50);
        IFileIdentifier id = Utils.getFileIdentifier(cover, small);
        assertEquals("http://images.amazon.com/i/chess._SX100_UY50_.jpg", id.getFilename());
        // Equal UrlParams give the same cached identifier, while a new size gives a new URL.
        assertSame(id, Utils.getFileIdentifier(cover, new ImageManager.UrlParams(100, 50)));
        assertEquals("http://images.amazon.com/i/chess._SX200_UY100_.jpg",
                Utils.getFileIdentifier(cover, new ImageManager.UrlParams(200, 100)).getFilename());
        // An empty image URL gives no identifier.
        assertNull(Utils.getFileIdentifier(new CoverItemProvider<String>("none", ""), small));
    }

    @Test
    public void appsDisabledForTheAccountsMarketplace() {
        AccountManager.get(app).addAccountExplicitly(new Account("player@example.com", "com.amazon"), null, null);
        // The marketplace is read from customer_attributes under the account name plus "/PFM".
        app.getSharedPreferences("customer_attributes", 0).edit().putString("player@example.com/PFM", "A1PA6795UKMFR9").apply();
        SettingsCache.setContext(app);
        // The list is split at commas and the spaces are trimmed, as the expectation below shows.
        Settings.Global.putString(app.getContentResolver(), "apps_unavailable_A1PA6795UKMFR9", "video, music");

        assertEquals("A1PA6795UKMFR9", Utils.getCurrentPfm(app));
        assertEquals(Arrays.asList("video", "music"), Utils.getAppsDisabledForCurrentPfm(app));
    }

    @Test
    public void textHelpers() {
        // Seven items in parts of 3 leave a last part of one.
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)),
                Utils.partitionList(Arrays.asList(1, 2, 3, 4, 5, 6, 7), 3));
        StringBuffer csv = new StringBuffer();
        Utils.writeCsvData(csv, new String[] {"a\"b", "c,d", "e\nf", "g"});
        // Quotes are doubled, fields with a comma or newline are quoted, a newline is written as
        // backslash-n, g stays bare, and fields are joined by ", ".
        assertEquals("\"a\"\"b\", \"c,d\", \"e\\nf\", g", csv.toString());
        // The expected ".jpe" is four characters, dot included, cut from ".jpeg".
        assertEquals(".jpe", Utils.getSuffix("/a/b.jpeg", 4));
        // The only dot is in a directory name, so there is no suffix.
        assertEquals("", Utils.getSuffix("/a.b/c"));

        Locale locale = Locale.getDefault();
        try {
            // Under cs-CZ, both setters are expected to give the marked form shown; finally
            // restores the default locale for later tests.
            Locale.setDefault(new Locale("cs", "CZ"));
            MiniDescriptionTextView text = new MiniDescriptionTextView(app);
            Utils.setTextWithLocalization(text, "Once");
            Utils.setReadMoreTextWithLocalization(text, "More");
            assertEquals("[1:Öñçé ~~]", text.getText().toString());
            assertEquals("[1:Möré ~~]", text.getReadMoreText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
