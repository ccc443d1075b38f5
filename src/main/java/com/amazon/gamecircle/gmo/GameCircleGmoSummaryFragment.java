/*
 * Builds the summary panel for one game, showing time played, the next achievement or the count of
 * hidden ones, and the best leaderboard score. onCreateView inflates the layout, reads the package
 * name from the arguments and calls fetchSummaryAsync. That method starts an AsyncTask whose
 * background step resolves the game, sums the player's time played across the game's package
 * names, and builds up to three section views with divider rules between them. onPostExecute hides
 * the spinner and appends those views to the inflated root. The client and image downloader
 * setters must be called before onCreateView, because the task and the view builders use both
 * without null checks.
 */
package com.amazon.gamecircle.gmo;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.AchievementsUtil;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.gametime.GetGameTimeByPackageNamesResponseModel;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Game;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.ui.AchievementRingBitmapBuilder;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;
import com.amazon.gamecircle.ui.UiUtils;
import com.amazon.gamecircle.ui.widgets.GameCircleInfoText;
import com.amazon.tv.util.ObjectCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that is responsible for displaying Summary information for a particular game, namely
 * showing:
 * <ul>
 * <li>Time played</li>
 * <li>The next achievement to unlock, or the number of remaining hidden achievements</li>
 * <li>A leaderboard score</li>
 * </ul>
 */
public class GameCircleGmoSummaryFragment extends Fragment {
    /**
     * Arguments key whose value onCreateView reads as the package name of the game to summarize.
     */
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    private static final String TAG = "GameCircleGmoSummaryFragment";

    private String packageName;

    /**
     * Both collaborators are injected through the setters below and are only read, never created,
     * in this class.
     */
    private ImageDownloader imageDownloader;
    private GameCircleClient gameCircleClient;
    /**
     * Inflated root; fetchSummaryAsync casts it to ViewGroup and appends every summary view to it.
     */
    private View parentView;
    /**
     * May be null if the layout has no spinner container, so each use is null-checked.
     */
    private View spinnerContainer;

    public void setGameCircleClient(GameCircleClient gameCircleClient) {
        this.gameCircleClient = gameCircleClient;
    }

    public void setImageDownloader(ImageDownloader imageDownloader) {
        this.imageDownloader = imageDownloader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gmo_summary, container, false);
        parentView = view;
        spinnerContainer = parentView.findViewById(R.id.summary_spinner_container);
        // getArguments() must return a bundle here, or this line throws; a missing key yields a
        // null package name that is passed on unchanged.
        packageName = getArguments().getString(EXTRA_PACKAGE_NAME);
        // Runs on every onCreateView, so a recreated view fetches the summary again.
        fetchSummaryAsync(packageName);
        return view;
    }

    /**
     * Scales by densityDpi / 160 and truncates: at 320 dpi, 8 dp gives 2 × 8 = 16 px, while at 120
     * dpi, 1 dp gives 0.75, which truncates to 0 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int)(metrics.densityDpi / 160f * dp);
    }

    /**
     * Builds the full-width divider placed between summary sections: 1 dp tall, with 8 dp vertical
     * and 4 dp horizontal margins, colored from a resource.
     */
    private static View makeHr(Context context) {
        final Resources r = context.getResources();
        final int height = dpToPx(context, 1);
        final int top = dpToPx(context, 8);
        final int bottom = dpToPx(context, 8);
        final int left = dpToPx(context, 4);
        final int right = dpToPx(context, 4);
        final int color = r.getColor(R.color.summary_hr);
        // LinearLayout params, so the divider's margins only take effect inside a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(left, top, right, bottom);

        final View v = new View(context);
        v.setLayoutParams(params);
        v.setBackgroundColor(color);
        return v;
    }

    /**
     * The inflater, root and ring bitmaps are prepared on the calling thread, and the task
     * captures them for its background and completion steps.
     */
    private void fetchSummaryAsync(final String packageName) {
        if (spinnerContainer != null) {
            spinnerContainer.setVisibility(View.VISIBLE);
        }
        // Application context, used only for makeHr inside the background step.
        final Context context = getActivity().getApplicationContext();

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final ViewGroup root = (ViewGroup)parentView;
        // Both ring bitmaps are decoded once per fetch and shared by the single builder that the
        // achievement image callback uses.
        final Bitmap achRingBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.achievement_ring_comparison_orange);
        final Bitmap achGrayRingBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.achievement_ring_comparison_gray);
        final AchievementRingBitmapBuilder ringBuilder = new AchievementRingBitmapBuilder(achRingBitmap, achGrayRingBitmap);

        new AsyncTask<String, Void, ArrayList<View>>() {
            @Override
            protected ArrayList<View> doInBackground(String... params) {
                // The capacity is only an initial size; the list can hold up to five views: three
                // sections and two dividers.
                ArrayList<View> gmoMenuItems = new ArrayList<View>(2);

                String packageName = params[0];
                // Blocking lookups, which is why they run in doInBackground.
                String gameId = gameCircleClient.getGameIdForPackageNameBlocking(packageName);
                Game game = gameCircleClient.getGameForGameIdParallel(gameId);
                // When no game is found the list stays empty, so completion only hides the
                // spinner.
                if(game != null) {
                    // Fetch Time played data from endpoint
                    long totalTimePlayed = 0;
                    // Any exception in this block is logged, and whatever total was reached is
                    // kept: 0 if it fails before the loop, a partial sum if it fails inside it.
                    try {
                        final GameCircleModule module = GameCircleProvider.getModule(getActivity());
                        final Set<String> packageNames = module.getGameAuthClient().getPackageNames(gameId);
                        // A game can map to several package names, and their play times are added
                        // together.
                        if (packageNames != null && !packageNames.isEmpty()) {
                            final Player player = gameCircleClient.getPlayer();
                            if (player != null && player.profile != null &&
                                    !TextUtils.isEmpty(player.profile.getPlayerId())) {
                                final String playerId = player.profile.getPlayerId();
                                // The request covers one player, and the response is keyed by
                                // player id, then by package name.
                                final List<String> playerIds = Arrays.asList(playerId);
                                final List<String> packageNamesList = new ArrayList<String>(packageNames);
                                final GetGameTimeByPackageNamesResponseModel response =
                                        module.getGameTimeClient().getGameTimePlayedForPackageNames(packageNamesList,
                                                playerIds);
                                Map<String, TimePlayedResponse> packageNameTimePlayedResponseMap =
                                        response.getPlayerIdToPackageNameToTimePlayedMap().get(playerId);
                                for (TimePlayedResponse timePlayedResponse : packageNameTimePlayedResponseMap.values()) {
                                    totalTimePlayed += timePlayedResponse.getTotalTimePlayed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error aggregating time played", e);
                    }

                    // Make TimePlayed summary View
                    View timePlayedInfo = getTimePlayedSummary(inflater, root, totalTimePlayed);
                    // The time-played section is always added first whenever a game was found.
                    gmoMenuItems.add(timePlayedInfo);

                    // Each divider is added just before a section that follows time played, so no
                    // divider is ever first or last.
                    if (shouldDisplayAchievementsSummary(game)) {
                        gmoMenuItems.add(makeHr(context));
                        // Get Achievement summary View
                        View achievementsInfo = getAchievementsSummary(ringBuilder, inflater, root, game, imageDownloader);
                        gmoMenuItems.add(achievementsInfo);
                    }

                    // Matches the check inside getLeaderboardsSummary, so the leaderboard view
                    // added here always has its fields filled.
                    if (game.leaderboards != null && !game.leaderboards.isEmpty()) {
                        gmoMenuItems.add(makeHr(context));
                        // Get Leaderboard summary View
                        View leaderboardsInfo = getLeaderboardsSummary(inflater, root, game, imageDownloader);
                        gmoMenuItems.add(leaderboardsInfo);
                    }
                }
                return gmoMenuItems;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // Runs on the main thread: the spinner is hidden first, then the views are
                // appended in the order they were built.
                if (spinnerContainer != null) {
                    spinnerContainer.setVisibility(View.GONE);
                }
                for (View view : result) {
                    root.addView(view);
                }
            }
        }.execute(packageName);
    }

    /**
     * Shows the leaderboard chosen by LeaderboardUtil.getHighestLeaderboard, with its icon
     * requested at 128x128, its name and the player's score text.
     */
    private static View getLeaderboardsSummary(LayoutInflater inflater, ViewGroup root,
                                               Game game, ImageDownloader imageDownloader) {
        View lbInfo = inflater.inflate(R.layout.view_leaderboard_summary, root, false);
        final List<LeaderboardData> leaderboards = game.leaderboards;
        if (leaderboards != null && !leaderboards.isEmpty()) {
            LeaderboardData highestLeaderboard = LeaderboardUtil.getHighestLeaderboard(leaderboards);
            String iconUrl = highestLeaderboard.metadata.iconUrl;
            final String dimIcon = IconUtils.insertDimensions(IconUtils.stripResizeParamsFromUrl(iconUrl),
                    128, 128);
            // A percentile rank of -1 marks the player as unranked, which replaces the score with
            // the literal text "Unranked".
            final boolean isUnranked = !(highestLeaderboard.data.getPercentileRank() != -1);
            String leaderboardName = highestLeaderboard.metadata.leaderboardName;
            final String myScoreText;
            if (isUnranked) {
                myScoreText = "Unranked";
            } else {
                long rawScore = highestLeaderboard.data.getPlayerScore();
                // The comma-formatted score and the leaderboard's display text are joined by one
                // space, using Locale.US formatting.
                myScoreText = String.format(Locale.US, "%s %s",
                        UiUtils.formatNumberWithComma(rawScore), highestLeaderboard.data.getDisplayText());
            }

            ImageView icon = (ImageView) lbInfo.findViewById(R.id.img_leaderboard);
            icon.setBackgroundResource(R.drawable.leaderboard_ring);
            // The ring drawable is set as the background, and the downloaded icon is loaded into
            // the same view through the cache.
            imageDownloader.setBitmapWithCache(dimIcon, icon);
            ((TextView)lbInfo.findViewById(R.id.text_score)).setText(myScoreText);
            ((TextView)lbInfo.findViewById(R.id.text_lb_name)).setText(leaderboardName);
        }
        return lbInfo;
    }

    /**
     * Splits milliseconds into whole days, the hours left within the last day, and the minutes
     * left within the last hour, dropping seconds. For example, 90,000,000 ms gives 1 day, 1 hour
     * and 0 minutes.
     */
    private static View getTimePlayedSummary(LayoutInflater inflater, ViewGroup root, long totalMs) {
        View timePlayedInfo = inflater.inflate(R.layout.view_timeplayed_summary, root, false);
        long days = totalMs / TimeUnit.DAYS.toMillis(1);
        long hours = (totalMs % TimeUnit.DAYS.toMillis(1)) / TimeUnit.HOURS.toMillis(1);
        long minutes = (totalMs % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        GameCircleInfoText daysView = (GameCircleInfoText) timePlayedInfo.findViewById(R.id.text_time_days);
        GameCircleInfoText hoursView = (GameCircleInfoText) timePlayedInfo.findViewById(R.id.text_time_hours);
        GameCircleInfoText minutesView = (GameCircleInfoText) timePlayedInfo.findViewById(R.id.text_time_minutes);
        // A zero day or hour count hides that field, but minutes are always shown, so a total of 0
        // shows as 0 minutes.
        if (days != 0) {
            daysView.setVisibility(View.VISIBLE);
            daysView.setBigText(String.valueOf(days));
        } else {
            daysView.setVisibility(View.GONE);
        }
        if (hours != 0) {
            hoursView.setVisibility(View.VISIBLE);
            hoursView.setBigText(String.valueOf(hours));
        } else {
            hoursView.setVisibility(View.GONE);
        }
        minutesView.setBigText(String.valueOf(minutes));
        return timePlayedInfo;
    }

    private static boolean shouldDisplayAchievementsSummary(Game game) {
        // The Achievements summary is displayed when there are any achievements for the given game, and the player hasn't
        // received all of the achievements.
        boolean shouldDisplay = false;
        // Null entries count neither toward the total nor toward unlocked. For example, 5
        // achievements with all 5 unlocked give false, and so does a list of only nulls.
        if (game != null && game.achievements != null && !game.achievements.isEmpty()) {
            int total = 0;
            int unlockedCount = 0;
            for (GetAchievementResponseModel achievement : game.achievements) {
                if (achievement != null) {
                    total++;
                    if (achievement.isUnlocked()) {
                        unlockedCount++;
                    }
                }
            }
            if (total > unlockedCount) {
                shouldDisplay = true;
            }
        }
        return shouldDisplay;
    }

    /**
     * Fills either the next-achievement block or a hidden-achievements message, chosen by what
     * AchievementsUtil.getNextAchievement returns.
     */
    private View getAchievementsSummary(final AchievementRingBitmapBuilder ringBuilder,
            LayoutInflater inflater, ViewGroup root, Game game,
            ImageDownloader imageDownloader) {
        View achievementsInfo = inflater.inflate(R.layout.view_achievement_summary, root, false);
        final List<GetAchievementResponseModel> achievements = game.achievements;
        if (achievements != null && !achievements.isEmpty()) {
            GetAchievementResponseModel nextAchievement = AchievementsUtil.getNextAchievement(achievements);
            // With no next achievement, or a hidden one, its title and icon are not revealed; the
            // layout shows a count of hidden locked achievements instead.
            if (nextAchievement == null || nextAchievement.isHidden()) {
                // Show hidden achievements message
                achievementsInfo.findViewById(R.id.layout_next_achievement).setVisibility(View.GONE);
                int remaining = 0;
                // Counts only achievements that are non-null, hidden and still locked.
                for (GetAchievementResponseModel achievement : achievements) {
                    if (achievement != null && achievement.isHidden() && !achievement.isUnlocked()) {
                        remaining++;
                    }
                }
                TextView hiddenText = (TextView)achievementsInfo.findViewById(R.id.text_hidden_achievements);
                // Exactly one uses the singular string; every other count, including 0, goes into
                // the formatted plural string.
                if (remaining == 1) {
                    hiddenText.setText(R.string.gmo_summary_one_hidden_achievement);
                } else {
                    String hiddenAchievementsString = achievementsInfo.getContext().getString(R.string.gmo_summary_hidden_achievements,
                            remaining);
                    hiddenText.setText(hiddenAchievementsString);
                }
                hiddenText.setVisibility(View.VISIBLE);
            } else{
                String nextAchievementTitle = nextAchievement.getTitle();
                String nextAchievementDescription = nextAchievement.getDescription();
                // Resize parameters are stripped from the unlocked icon URL before a 128x128 size
                // is inserted, so the request always asks for that size.
                String backgroundUrl = IconUtils.stripResizeParamsFromUrl(nextAchievement.getUnlockedIconUrl());
                final float progress = nextAchievement.getProgress();
                final String tileBackgroundUrl = IconUtils.insertDimensions(backgroundUrl,
                        128, 128);
                final ImageView view = (ImageView) achievementsInfo.findViewById(R.id.img_next_achievement);
                // Once the icon arrives, the builder combines it with the orange and gray rings
                // according to the captured progress, and the result replaces the image.
                ObjectCallback<Bitmap> callback = new ObjectCallback<Bitmap>() {
                    @Override
                    public void onCallback(Bitmap object) {
                        final Bitmap bitmap = ringBuilder.build(object, progress);
                        view.setImageBitmap(bitmap);
                    }
                };
                // The callback, not a direct bitmap set, decides what the view finally shows.
                imageDownloader.getBitmapWithCache(tileBackgroundUrl, view, null, callback);
                ((TextView) achievementsInfo.findViewById(R.id.text_next_title)).setText(nextAchievementTitle);
                ((TextView) achievementsInfo.findViewById(R.id.text_next_description)).setText(nextAchievementDescription);
            }
        } else {
            // Null only when the list is null or empty; fetchSummaryAsync calls this only after
            // shouldDisplayAchievementsSummary has confirmed a non-empty list, so null is never
            // added there.
            achievementsInfo = null;
        }
        return achievementsInfo;
    }
}
