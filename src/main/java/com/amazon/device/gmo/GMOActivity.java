/*
 * Shows an overlay details screen for the game in the foreground: its title, its cover image and a
 * menu of GameCircle tabs for summary, achievements and leaderboards. Each onStart clears the
 * GameCircle caches, then ReadPackageInformation takes the GameInformation from the GAME_INFO
 * extra or, failing that, detects the top window package on a background thread.
 * showPackageFeatures fills in name and cover, then builds the tabs on a second background task.
 * The result goes into tabInfo and defaultMenuItem, which getMenuOptions and
 * getDefaultMenuItemIndex hand back. A missing or non-GameCircle game finishes the activity, as do
 * pausing and the mode button.
 */
package com.amazon.device.gmo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.gmo.util.GameInformation;
import com.amazon.device.gmo.util.TopWindowDetector;
import com.amazon.gamecircle.gmo.GameCircleGmoSummaryFragment;
import com.amazon.gamecircle.ui.GameCircleAchievementsGridFragment;
import com.amazon.gamecircle.ui.leaderboards.GameCircleLeaderboardListFragment;
import com.amazon.tv.details.DetailsBaseActivity;
import com.amazon.tv.details.DetailsMenuListFragment;
import com.amazon.tv.details.DetailsTabInfo;

import java.util.ArrayList;
import java.util.List;

public class GMOActivity extends DetailsBaseActivity {
    private static final String TAG = "Game."+GMOActivity.class.getSimpleName();
    private GameInformation gameInfo;
    /**
     * Empty until the tab task finishes, so no menu entries are offered before then; it is
     * replaced as a whole, never modified in place.
     */
    private List<DetailsTabInfo> tabInfo = new ArrayList<DetailsTabInfo>();
    /**
     * Index into tabInfo of the tab to select; stays 0, the summary tab, unless the overlay action
     * code asks for achievements or leaderboards.
     */
    private int defaultMenuItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the padding for the summary text (like Movies)
        DetailsMenuListFragment menuFragment = (DetailsMenuListFragment) getFragmentManager()
                .findFragmentById(R.id.list_fragment);
        menuFragment.getListView().setPadding(0, 27, 0, 0);
        // Only the top of the list gets padding, and a zero divider height hides the lines between
        // menu entries.
        menuFragment.getListView().setDividerHeight(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing this activity and those below it in the task with the same affinity means the
        // overlay does not stay behind once the screen is left.
        finishAffinity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Clear cached GameCircle data before reading the game
        GMOApplication.getGameCircleModule().getGameCircleClient().clearAllCaches();
        // Runs on every start, so each time the screen comes back the game is read again and the
        // tab list is rebuilt from scratch.
        ReadPackageInformation();
    }

    private void setGameName() {
        TextView gameName = (TextView) findViewById(R.id.game_name);
        gameName.setText(gameInfo.title);
    }

    private void setCoverImage() {
        ImageView coverView = getCoverImageView();
        // largeImage is a file path; without it the installed app's icon is used, and if the
        // package is unknown the cover keeps whatever the layout gave it.
        if(gameInfo.largeImage != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(gameInfo.largeImage);
            coverView.setImageBitmap(bitmap);
        } else {
            try {
                Drawable game_icon = getPackageManager().getApplicationIcon(gameInfo.packageName);
                coverView.setImageDrawable(game_icon);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Could not find package", e);
            }
        }
    }

    @Override
    protected List<DetailsTabInfo> getMenuOptions() {
        return tabInfo;
    }

    @Override
    protected int getDefaultMenuItemIndex() {
        return defaultMenuItem;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only swaps the stored intent; its extras are read the next time ReadPackageInformation
        // runs from onStart.
        setIntent(intent);
    }

    @Override
    protected int getMaxCoverHeight() {
        return getResources().getDimensionPixelSize(R.dimen.app_icon_height);
    }

    @Override
    protected int getMaxCoverWidth() {
        return getResources().getDimensionPixelSize(R.dimen.app_icon_width);
    }

    private void ReadPackageInformation() {
        // gameInfo is not cleared first, so an intent without extras keeps the game from an
        // earlier start and skips detection.
        if(getIntent().getExtras() != null) {
            gameInfo = getIntent().getExtras().getParcelable(MainIntentResolver.GAME_INFO);
        }
        if(gameInfo == null) {
            // Top window detection and the GameCircle read run off the UI thread; onPostExecute
            // then passes the result to showPackageFeatures back on the UI thread.
            new AsyncTask<Void, Void, GameInformation>() {
                @Override
                protected GameInformation doInBackground(Void... params) {
                    String packageName = TopWindowDetector
                            .getTopWindowPackageName(getApplicationContext(), true);
                    GameInformation gameInfo = new GameInformation(packageName,
                            getApplicationContext());
                    // Read the GameCircle information if it is missing.
                    if (gameInfo.capabilities == null || gameInfo.capabilities.gameId == null) {
                        // Filled in only when the capabilities or their game id are absent; the
                        // tab builder later reads capabilities.hasAchievements and
                        // hasLeaderboards.
                        gameInfo.readGameCircleInformation(getApplicationContext());
                    }
                    return gameInfo;
                }

                @Override
                protected void onPostExecute(GameInformation gInfo) {
                    gameInfo = gInfo;
                    showPackageFeatures();
                }
            }.execute();
        } else {
            showPackageFeatures();
        }

    }
    private void showPackageFeatures() {
        setGameName();
        setCoverImage();
        Log.d(TAG, "Showing GMO for game: " + gameInfo.toString());

        // Figure out what tabs we need (and create them off the UI thread).
        new AsyncTask<Void, Void, List<DetailsTabInfo>>() {
            @Override
            protected List<DetailsTabInfo> doInBackground(Void... params) {
                List<DetailsTabInfo> newDetails = new ArrayList<DetailsTabInfo>();
                // Reset before each build so an index from an earlier tab list is not carried into
                // the new one.
                defaultMenuItem = 0;

                // A null list is the signal onPostExecute uses to finish the activity instead of
                // showing tabs.
                if (gameInfo == null) {
                    Log.d(TAG, "gameInfo is null");
                    newDetails = null;
                } else if (!gameInfo.isGameCircleEnabled()) {
                    Log.d(TAG, gameInfo.packageName + " is not GameCircle enabled");
                    newDetails = null;
                } else {

                    // Picks which tab starts selected; when the extra is absent the default 4
                    // matches none of the codes checked below, so the summary tab stays selected.
                    int overlayActionCode = getIntent().getIntExtra("OVERLAY_ACTION_CODE", 4);
                    Log.d(TAG, "Got action code: "+ overlayActionCode);

                    // One argument bundle, naming the package and flagging that it runs in GMO, is
                    // shared by all three fragments.
                    Bundle args = new Bundle();
                    args.putString("packageName", gameInfo.packageName);
                    args.putBoolean("runningInGMO", true);
                    GameCircleGmoSummaryFragment summaryFragment = new GameCircleGmoSummaryFragment();
                    summaryFragment.setGameCircleClient(GMOApplication.getGameCircleModule()
                            .getGameCircleClient());
                    summaryFragment.setImageDownloader(GMOApplication.getGameCircleModule()
                            .getIconManager());
                    summaryFragment.setArguments(args);
                    newDetails.add(new DetailsTabInfo(getString(R.string.summary),
                            summaryFragment, R.drawable.ic_beachball));

                    // Tabs are appended in the order summary, achievements, leaderboards, so the
                    // default index is the list size just before a tab is added. For example, with
                    // both features and code 2, summary is 0, achievements 1, and defaultMenuItem
                    // becomes 2; with code 1 it becomes 1.
                    if (gameInfo.capabilities.hasAchievements) {
                        if(overlayActionCode == 1) {
                            defaultMenuItem = newDetails.size();
                        }
                        GameCircleAchievementsGridFragment achievementsFragment = new
                                GameCircleAchievementsGridFragment();
                        achievementsFragment.setArguments(args);
                        newDetails.add(
                                new DetailsTabInfo(getString(R.string.achievement),
                                        achievementsFragment, R.drawable.ic_achievement));
                    }
                    if (gameInfo.capabilities.hasLeaderboards) {
                        // Codes 2 and 6 both select leaderboards; a code naming a feature the game
                        // lacks leaves the summary selected.
                        if(overlayActionCode == 2 || overlayActionCode == 6) {
                            defaultMenuItem = newDetails.size();
                        }
                        GameCircleLeaderboardListFragment leaderboardFragment = new
                                GameCircleLeaderboardListFragment();
                        leaderboardFragment.setArguments(args);
                        newDetails.add(
                                new DetailsTabInfo(getString(R.string.leaderboard),
                                        leaderboardFragment, R.drawable.ic_leaderboard));
                    }
                }
                return newDetails;
            }
            @Override
            protected void onPostExecute(List<DetailsTabInfo> newDetails) {
                if (newDetails == null) {
                    // Something went wrong finding GameCircle, just finish the activity.
                    GMOActivity.this.finish();
                } else  {
                    // tabInfo is assigned before refreshMenuOptions so that getMenuOptions already
                    // returns the new list during the refresh.
                    tabInfo = newDetails;
                    refreshMenuOptions();
                    DetailsMenuListFragment menuFragment = (DetailsMenuListFragment)
                            getFragmentManager().findFragmentById(R.id.list_fragment);
                    if(menuFragment != null && menuFragment.getListView() != null) {
                        // Focusing the list and selecting the default tab lets the user navigate
                        // the menu at once; both are skipped when the fragment or its list view is
                        // absent.
                        menuFragment.getListView().requestFocus();
                        menuFragment.getListView().setSelection(getDefaultMenuItemIndex());
                    }
                }
            }
        }.execute();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gmo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The mode button closes the overlay; every other key code is logged and left to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_MODE) {
            finish();
            handled = true;
        } else {
            Log.d(TAG, String.valueOf(keyCode));
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
