/*
 * Drives the GameCircle UI screens inside plain Robolectric activities against a
 * GameCircleStubServer loaded from stubs/gamecircle-data.json, whose base URL goes into the
 * gamecircle.endpoint.base system property. Each test signs in its own account, marks Sky Racer as
 * installed, then hosts a fragment or builds an activity. It then polls the main looper with
 * waitFor until the results of worker-thread loads appear in the views. Module state is reset
 * around every test: the provider module after it, and the static module fields of four screen
 * classes before it, so no screen keeps a module from an earlier application.
 */
package com.amazon.gamecircle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.gmo.GMOApplication;
import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.SharedPreferencesManager;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Friend;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.gamecircle.ui.leaderboards.GameCircleLeaderboardListFragment;
import com.amazon.gamecircle.ui.profile.ProfileEdit;
import com.amazon.gamecircle.ui.profile.ProfileEnableDialog;
import com.amazon.gamecircle.ui.profile.ProfileImageCarouselAdapter;
import com.amazon.gamecircle.ui.widgets.GameCircleSummaryMiniDetails;
import com.amazon.test.GmoTestRunner;
import com.amazon.tv.carousel.minidetails.MiniDetailsContainer;
import com.amazon.tv.fragment.ReadDialogFragment;
import com.amazon.tv.carousel.view.CarouselView1D;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The GameCircle UI library screens, hosted as a calling program would, on the stand-in's test data. */
@RunWith(GmoTestRunner.class)
public class GameCircleUiScreensTest {
    /**
     * One server serves every test in the class, so changes a test saves to a player stay on it
     * for later tests. This is why each test signs in a different account.
     */
    private static final GameCircleStubServer SERVER = new GameCircleStubServer();
    /**
     * Sky Racer's ASIN: it is mapped to the installed package in signIn and passed to the screens
     * as their "asin" argument.
     */
    static final String GAME = "B000SKYRCR";

    @BeforeClass
    public static void startServer() throws Exception {
        // A module left by an earlier test class points elsewhere: the first application makes a new one.
        GameCircleProvider.setModule(null);
        // start returns the server's base URL, and it is published before any test builds an
        // application.
        System.setProperty("gamecircle.endpoint.base", SERVER.start(new File("stubs/gamecircle-data.json")));
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
        // Clearing the property keeps later test classes from pointing at a stopped server.
        System.clearProperty("gamecircle.endpoint.base");
    }

    /** Each test's application registers its module; the screens keep theirs in static fields. */
    @After
    public void forgetModule() {
        GameCircleProvider.setModule(null);
    }

    @Before
    public void forgetScreenModules() throws Exception {
        forgetModules();
    }

    /** Clears the modules that the screens keep from an earlier application (also for the host example). */
    public static void forgetModules() throws Exception {
        for (Class<?> c : new Class<?>[] {GameCircleMiniDetails.class, GameCircleProfileFragment.class,
                ProfileEdit.class, ProfileEnableDialog.class}) {
            // getDeclaredField throws if any of these classes no longer has a field named
            // "module", which fails every test in the class. For a static field, set ignores its
            // first argument.
            java.lang.reflect.Field module = c.getDeclaredField("module");
            module.setAccessible(true);
            module.set(null, null);
        }
    }

    /** Signs the account in (each test changes its own player); Sky Racer is an installed game. */
    static void signIn(String account) {
        // The accounts used here lead to different players in the data: Player One, Robin, Alex
        // and a hidden profile for kim.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account(account, "test"), null, null);
        // Writes the package-to-ASIN mapping straight into the client's cache, so the screens see
        // Sky Racer as installed without a locker sync.
        GMOApplication.getGameCircleModule().getGameCircleClient().updatePackageInfoCache(Map.of("com.example.skyracer", GAME));
    }

    /** Runs the main thread's tasks until the condition holds; the screens load on worker threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so one that already holds returns without
        // running any tasks. Each round idles the main looper to deliver posted results, then
        // sleeps 20 ms so worker threads can progress. After 15 s the assertion fails with "timed
        // out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** An activity with a container for the fragment and one for the details it opens. */
    static Activity host(Fragment fragment, int detailsId, String asin) {
        // setup() takes the activity to the resumed state before the layout is replaced.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The details frame carries the caller's id, and fragments opened from the hosted one,
        // such as a list or a comparison, are placed in it.
        FrameLayout details = new FrameLayout(activity);
        details.setId(detailsId);
        FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        root.addView(details);
        root.addView(content);
        activity.setContentView(root);
        Bundle args = new Bundle();
        args.putString("asin", asin);
        // The fragment receives the game's ASIN, which may be null for the profile card, and the
        // id of the details frame to open screens in.
        args.putInt(GameCircleCarouselFragment.EXTRA_DETAILS_FRAGMENT_CONTAINER_ID, detailsId);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        // Running the commit now means the fragment's views exist on return, so tests can look
        // them up at once.
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    private static String text(View view) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void carouselShowsTilesAndMiniDetailsAndATileOpensItsList() throws Exception {
        signIn("player@example.com");
        GameCircleCarouselFragment fragment = new GameCircleCarouselFragment();
        Activity activity = host(fragment, View.generateViewId(), GAME);
        CarouselView1D carousel = fragment.getCarousel();
        // The adapter is only set once the data has loaded, hence the wait.
        waitFor(() -> carousel.getAdapter() != null);
        // Three tiles; the first is Achievements with 1 of 4 unlocked.
        assertEquals(3, carousel.getAdapter().getCount());
        View tile = carousel.getChildAt(0);
        assertEquals("Achievements", text(tile.findViewById(R.id.text_tile_label)));
        assertEquals("1/4", text(tile.findViewById(R.id.text_primary)));

        // The container holds one view per tile, and only the selected tile's view is visible.
        MiniDetailsContainer miniDetails = (MiniDetailsContainer) activity.findViewById(R.id.mini_details_container);
        assertEquals(View.VISIBLE, miniDetails.getView(0).getVisibility());
        carousel.requestFocus();
        // DPAD_RIGHT moves the selection from 0 to 1, which hides view 0 and shows the leaderboard
        // view.
        carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, carousel.getSelectedItemPosition());
        assertEquals(View.GONE, miniDetails.getView(0).getVisibility());
        GameCircleSummaryMiniDetails leaderboards = (GameCircleSummaryMiniDetails) miniDetails.getView(1);
        assertEquals(View.VISIBLE, leaderboards.getVisibility());
        // The leaderboard text fills in asynchronously after the view becomes visible.
        waitFor(() -> leaderboards.primaryTextView.length() > 0);
        assertEquals("Your Score", text(leaderboards.primaryTextView));
        // The score 12400 is shown with a grouping separator, as "12,400 points".
        assertEquals("12,400 points", text(leaderboards.secondaryTextView));
        assertEquals("Score 15,800 points or more to reach the top 40%", text(leaderboards.tertiaryTextView));
        assertEquals("2 of 3", text(((GameCircleSummaryMiniDetails) miniDetails.getView(2)).secondaryTextView));
        assertEquals("Speed Demon", text(((GameCircleSummaryMiniDetails) miniDetails.getView(0)).secondaryTextView));

        // DPAD_CENTER opens the selected tile's list under the tag "carouselItem". Pending
        // transactions are run so findFragmentByTag can see it.
        carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("carouselItem") instanceof GameCircleLeaderboardListFragment);
    }

    @Test
    public void friendsListShowsAvatarsAndAVisibleFriendOpensTheComparison() throws Exception {
        signIn("player@example.com");
        Activity activity = host(new GameCircleFriendsListFragment(), View.generateViewId(), GAME);
        ListView list = (ListView) activity.findViewById(R.id.friends_for_game_list_view);
        waitFor(() -> list.getAdapter() != null);
        // Sky Racer has two friends in the data.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row. The name is checked against the
        // item's own playerName, not against a literal.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(((Friend) list.getAdapter().getItem(0)).playerName, text(row.findViewById(R.id.friend_name)));
        ImageView avatar = (ImageView) row.findViewById(R.id.friend_icon);
        // Avatars download separately from the list, so the image arrives later than the row.
        waitFor(() -> avatar.getDrawable() != null);

        // Clicking row 0 commits a FriendComparisonFragment tagged "FriendsComparison".
        list.performItemClick(row, 0, 0);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("FriendsComparison") instanceof FriendComparisonFragment);
    }

    @Test
    public void miniDetailsShowTheSectionsOfTheGame() throws Exception {
        signIn("player@example.com");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.gamecircle_mini_detail, null);
        new GameCircleMiniDetails(view).updateViewByAsin(GAME);
        // Checked before any looper idling: the achievements section stays GONE until the load
        // posts its results.
        assertEquals(View.GONE, view.findViewById(R.id.achievements_layout).getVisibility());
        waitFor(() -> view.findViewById(R.id.achievements_layout).getVisibility() == View.VISIBLE);
        assertEquals("1/4", text(view.findViewById(R.id.achievements_count)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.leaderboards_layout).getVisibility());
        // The leaderboard rank of 60 that the provider serves for Sky Racer is shown as "60%".
        assertEquals("60%", text(view.findViewById(R.id.leaderboards_numbers)));
        assertEquals("2", text(view.findViewById(R.id.friends_count)));
    }

    @Test
    public void profileCardShowsThePlayerAndOpensTheEditor() throws Exception {
        signIn("player@example.com");
        // The profile card needs no game, so the ASIN is null.
        Activity activity = host(new GameCircleProfileFragment(), View.generateViewId(), null);
        TextView name = (TextView) activity.findViewById(R.id.gamecircle_profile_name);
        ImageView avatar = (ImageView) activity.findViewById(R.id.gamecircle_profile_avatar);
        // The name and the avatar load separately, so both are waited for.
        waitFor(() -> name.length() > 0 && avatar.getDrawable() != null);
        assertEquals("Player One", text(name));

        GameCircleProfileFragment.launchProfile(activity);
        // launchProfile works asynchronously, so the started activity is polled for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProfileEdit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHiddenProfileIsSharedAgainBeforeTheEditorOpens() throws Exception {
        signIn("kim@example.com");
        Activity activity = host(new GameCircleProfileFragment(), View.generateViewId(), null);
        TextView name = (TextView) activity.findViewById(R.id.gamecircle_profile_name);
        waitFor(() -> name.length() > 0);
        // For the hidden profile, launchProfile first shows a dialog and starts no activity.
        GameCircleProfileFragment.launchProfile(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Confirming makes the profile visible again, and only then does the editor open. The
        // final check reads the result back through the client.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProfileEdit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GMOApplication.getGameCircleModule().getGameCircleClient().getPlayer().profile.isHidden());
    }

    @Test
    public void profileEditLoadsTheAvatarsAndSavesTheNicknameAndChosenAvatar() throws Exception {
        signIn("robin@example.com");
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        CarouselView1D carousel = (CarouselView1D) edit.findViewById(R.id.gamecircle_profile_image_carousel);
        TextView nickname = (TextView) edit.findViewById(R.id.edit_nickname);
        // The avatar carousel and the nickname load separately; the test waits for both.
        waitFor(() -> carousel.getAdapter() != null && nickname.length() > 0);
        assertEquals("Robin", text(nickname));
        assertEquals("GameCircle Profile", text(edit.findViewById(R.id.ribbon_category_name_view)));
        // The carousel holds four avatars and starts on avatar-blue.
        assertEquals(4, carousel.getAdapter().getCount());
        assertEquals("avatar-blue", ((ProfileImageCarouselAdapter.ProfileImage) carousel.getSelectedItem()).key);
        // Sicscasso clears the cover's tag once the downloaded avatar is drawn on it.
        View cover = carousel.getChildAt(0);
        waitFor(() -> "".equals(cover.getTag(R.id.sicscasso_image_id)));

        // "Learn more" opens a ReadDialogFragment tagged "read text" that shows the first-run
        // text.
        edit.findViewById(R.id.learn_more).performClick();
        edit.getFragmentManager().executePendingTransactions();
        ReadDialogFragment learnMore = (ReadDialogFragment) edit.getFragmentManager().findFragmentByTag("read text");
        assertEquals(edit.getString(R.string.ftue_learn_more_dialog_text), text(learnMore.getView().findViewById(R.id.txt)));

        // "Robin" is too short to save: the length error dialog appears at once, without waiting,
        // and the activity stays open.
        nickname.setText("Robin");
        edit.findViewById(R.id.save_profile).performClick();
        assertEquals(edit.getString(R.string.profilepage_edit_username_length_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(edit.isFinishing());

        // Selects position 1 if the carousel is on 0 and position 0 otherwise, so the chosen
        // avatar always differs from the current one.
        carousel.setSelection(carousel.getSelectedItemPosition() == 0 ? 1 : 0);
        String chosen = ((ProfileImageCarouselAdapter.ProfileImage) carousel.getSelectedItem()).key;
        nickname.setText("RobinTheBold");
        edit.findViewById(R.id.save_profile).performClick();
        // A valid save finishes the activity once it completes. The profile is then read back
        // through the client to check both the alias and the avatar.
        waitFor(edit::isFinishing);
        Profile saved = GMOApplication.getGameCircleModule().getGameCircleClient().getPlayer().profile;
        assertEquals("RobinTheBold", saved.getAlias());
        assertEquals(chosen, saved.getAvatarId());
    }

    @Test
    public void profileEditWelcomesANewPlayerAndRefusesAnAliasAnotherPlayerHolds() throws Exception {
        signIn("alex@example.com");
        Activity activity = host(new GameCircleProfileFragment(), View.generateViewId(), null);
        // Hosting the profile card is what sets the first-time flag for this new player. After
        // that, ProfileEdit shows the welcome ribbon and the "learn more" link.
        waitFor(() -> SharedPreferencesManager.getFirstTimeUser(activity));
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        assertEquals("Welcome to GameCircle", text(edit.findViewById(R.id.ribbon_category_name_view)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.learn_more).getVisibility());
        CarouselView1D carousel = (CarouselView1D) edit.findViewById(R.id.gamecircle_profile_image_carousel);
        TextView nickname = (TextView) edit.findViewById(R.id.edit_nickname);
        waitFor(() -> carousel.getAdapter() != null && nickname.length() > 0);

        nickname.setText("Player One");
        edit.findViewById(R.id.save_profile).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(edit.getString(R.string.profilepage_edit_username_duplicate_alias_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(edit.isFinishing());
        GameCircleClient client = GMOApplication.getGameCircleModule().getGameCircleClient();
        // Clearing the cache makes getPlayer read from the server again. The alias is still "Alex"
        // and the profile still new, so the refused save changed nothing.
        client.clearProfileCache();
        assertEquals("Alex", client.getPlayer().profile.getAlias());
        assertTrue(client.getPlayer().isNewProfile);

        nickname.setText("AlexTheGreat");
        edit.findViewById(R.id.save_profile).performClick();
        waitFor(edit::isFinishing);
        // After a successful save the player is no longer new.
        assertFalse(client.getPlayer().isNewProfile);
    }

    @Test
    public void aNewPlayerWhoDeclinesWithAShortNicknameGetsAHiddenProfile() throws Exception {
        signIn("alex@example.com");
        // The first-time flag is what makes cancelling hide the profile, so it is set directly
        // instead of hosting the profile card.
        SharedPreferencesManager.setFirstTimeUser(RuntimeEnvironment.getApplication(), true); // as the profile card sets it
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        TextView nickname = (TextView) edit.findViewById(R.id.edit_nickname);
        waitFor(() -> nickname.length() > 0);
        nickname.setText("Alex"); // shorter than a saved nickname may be

        // The hide count is recorded first. Cancelling finishes the activity at once, but the hide
        // request is sent asynchronously, so the test waits for the count to rise.
        int hides = SERVER.hits("/cortana/gateway/profile/hideprofile");
        edit.findViewById(R.id.cancel_profile_edit).performClick();
        assertTrue(edit.isFinishing());
        waitFor(() -> SERVER.hits("/cortana/gateway/profile/hideprofile") > hides);
        GameCircleClient client = GMOApplication.getGameCircleModule().getGameCircleClient();
        // The cache is cleared so that getPlayer reports the profile as the server now holds it.
        client.clearProfileCache();
        assertTrue(client.getPlayer().profile.isHidden());
    }
}
