/*
 * Shows a leaderboard detail dialog: a header built from the fragment arguments, and a list that
 * shows either percentile buckets or the top scores. The left filter bar sets leaderboardType and
 * the right one sets leaderboardFilter. Each real change calls populateAsync, which starts one of
 * two AsyncTasks on the module's executor. Each task fetches in the background, then on the UI
 * thread installs a fresh adapter, scrolls the current player toward mid-list and sets a click
 * listener that opens a friend comparison. The fields gcClient, iconManager and module are set in
 * onCreateView before the first populateAsync call, which needs them.
 */
package com.amazon.gamecircle.ui.leaderboards;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardPercentilesResponseModel;
import com.amazon.gamecircle.client.leaderboards.PercentileListElement;
import com.amazon.gamecircle.client.leaderboards.PercentileListModel;
import com.amazon.gamecircle.client.leaderboards.RankModel;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.ui.FilterController;
import com.amazon.gamecircle.ui.FilterController.ArrayFilterControllerAdapter;
import com.amazon.gamecircle.ui.FilterController.FilterItem;
import com.amazon.gamecircle.ui.FriendComparisonFragment;
import com.amazon.gamecircle.ui.GameCircleDetailDialogFragment;
import com.amazon.gamecircle.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardPercentileRanksFragment extends GameCircleDetailDialogFragment
{
    /**
     * Alias value that marks a player as hidden; tapping a row with this alias does not open a
     * comparison.
     */
    private static final String HIDDEN = "Hidden";
    /**
     * Client, icon cache and module come from the module in onCreateView and are shared with both
     * fetch tasks.
     */
    private GameCircleClient gcClient;
    private ListView leaderboardsPercentilesList;
    private String gameId;
    private String leaderboardId;
    private String title;
    private String description;
    private String iconUrl;
    private Bundle arguments;
    private ImageDownloader iconManager;
    private LeaderboardType leaderboardType;
    private LeaderboardFilter leaderboardFilter;
    private String units;
    private TextView emptyListMessage;

    private GameCircleModule module;

    /**
     * Filter controllers are wired before the arguments are read. The defaults at the end of this
     * method must agree with the filters selected there, so the first fetch matches what the bars
     * show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.leaderboards_percentiles_fragment, container, false);
        this.emptyListMessage = (TextView) v.findViewById(R.id.empty_percentiles_textview);
        this.leaderboardsPercentilesList = (ListView) v.findViewById(R.id.leaderboards_percentiles_list_view);

        final FilterController leftFilterController =
                (FilterController) v.findViewById(R.id.leaderboard_filters_left);

        final FilterController rightFilterController =
                (FilterController) v.findViewById(R.id.leaderboard_filters_right);

        FilterItem[] leftFilters = new FilterItem[] {
                new FilterItem(getString(R.string.leaderboards_all_rankings), R.id.leaderboards_filter_all_rankings),
                new FilterItem(getString(R.string.leaderboards_top_100), R.id.leaderboards_filter_top_100) };

        leftFilterController.setAdapter(new ArrayFilterControllerAdapter(leftFilters) {
            @Override
            public void onFilterSelected(int id) {
                LeaderboardType newLeaderboardType = LeaderboardType.fromId(id);
                // Reselecting the filter already in use is a no-op, so it causes no reload. If
                // setSelectedFilter below notifies the adapter, this check also stops a duplicate
                // initial fetch, because leaderboardType is already ALL by then.
                if (LeaderboardPercentileRanksFragment.this.leaderboardType != newLeaderboardType) {
                    LeaderboardPercentileRanksFragment.this.leaderboardType = newLeaderboardType;
                    LeaderboardPercentileRanksFragment.this.populateAsync();
                    // Points D-pad focus from the list (up) and from the right bar (left) at the
                    // newly selected left item, so navigation returns to the active choice.
                    leaderboardsPercentilesList.setNextFocusUpId(id);
                    rightFilterController.setNextFocusLeftId(id);
                }
            }
        });

        FilterItem[] rightFilters = new FilterItem[] {
                new FilterItem(getString(R.string.leaderboards_all_time),
                               R.id.leaderboards_filter_all_time),
                new FilterItem(getString(R.string.leaderboards_this_week),
                               R.id.leaderboards_filter_this_week),
                new FilterItem(getString(R.string.leaderboards_today),
                               R.id.leaderboards_filter_today) };

        rightFilterController.setAdapter(new ArrayFilterControllerAdapter(rightFilters) {
            @Override
            public void onFilterSelected(int id) {
                LeaderboardFilter newLeaderboardFilter = LeaderboardFilter.fromId(id);
                if (LeaderboardPercentileRanksFragment.this.leaderboardFilter != newLeaderboardFilter) {
                    LeaderboardPercentileRanksFragment.this.leaderboardFilter = newLeaderboardFilter;
                    LeaderboardPercentileRanksFragment.this.populateAsync();
                    // Keeps right-from-left-bar focus on the active time filter, as the left
                    // callback does for its own bar.
                    leftFilterController.setNextFocusRightId(id);
                }
            }
        });

        // Looked up through the application context, so the module does not depend on this
        // activity instance.
        this.module = GameCircleProvider.getModule(getActivity().getApplicationContext());
        this.gcClient = module.getGameCircleClient();
        this.iconManager = module.getIconManager();
        // The fragment must be created with an arguments bundle; a missing key only leaves that
        // field null.
        this.arguments = this.getArguments();
        this.gameId = arguments.getString("gameId");
        this.leaderboardId = arguments.getString("leaderboardId");
        this.units = arguments.getString("units");
        this.title = arguments.getString("title");
        this.description = arguments.getString("description");
        this.iconUrl = arguments.getString("iconUrl");

        TextView leaderboardsPercentilesTitle =
                (TextView) v.findViewById(R.id.leaderboards_double_drilldown_title);
        TextView leaderboardsPercentilesDescription =
                (TextView) v.findViewById(R.id.leaderboards_double_drilldown_description);
        ImageView leaderboardsPercentilesImage =
                (ImageView) v.findViewById(R.id.leaderboards_double_drilldown_icon);

        leaderboardsPercentilesTitle.setText(this.title);
        leaderboardsPercentilesDescription.setText(this.description);
        // The ring drawable is the background and the cached icon is drawn over it.
        leaderboardsPercentilesImage.setBackgroundResource(R.drawable.leaderboard_ring);
        this.iconManager.setBitmapWithCache(this.iconUrl, leaderboardsPercentilesImage);

        // These defaults match the filter ids selected just below: all rankings and all time.
        this.leaderboardType = LeaderboardType.ALL;
        this.leaderboardFilter = LeaderboardFilter.GLOBAL_ALL_TIME;

        leftFilterController.setSelectedFilter(R.id.leaderboards_filter_all_rankings);
        rightFilterController.setSelectedFilter(R.id.leaderboards_filter_all_time);
        // Initial focus links, replaced by the filter callbacks once the user picks another
        // filter.
        leftFilterController.setNextFocusRightId(R.id.leaderboards_filter_all_time);
        rightFilterController.setNextFocusLeftId(R.id.leaderboards_filter_all_rankings);
        this.leaderboardsPercentilesList.setNextFocusUpId(R.id.leaderboards_filter_all_rankings);

        // First load; later loads come only from the filter callbacks.
        populateAsync();

        return v;
    }

    /**
     * Builds the request from the current filter state and runs the task for the current list
     * type. Both tasks get the application context rather than the activity.
     */
    private void populateAsync() {
        FetchPercentilesParams params = new FetchPercentilesParams();
        // Only FetchRanksAsyncTask passes count to the client; the percentile request ignores it.
        params.count = 100;
        params.filter = this.leaderboardFilter;
        params.gameId = this.gameId;
        params.leaderboardId = this.leaderboardId;

        switch(this.leaderboardType) {
            case ALL:
                new FetchPercentilesAsyncTask(this.getActivity().getApplicationContext(),
                        this.leaderboardsPercentilesList, this.units,
                        gcClient, iconManager).executeOnExecutor(module.getExecutor(), params);
                break;

            case TOP100:
                new FetchRanksAsyncTask(this.getActivity().getApplicationContext(),
                        this.leaderboardsPercentilesList, this.units,
                        gcClient, iconManager).executeOnExecutor(module.getExecutor(), params);
                break;

            default:
                // do nothing
        }
    }

    /**
     * Scrolls so the given row sits half the list's height below the top. For example, with a
     * height of 600 and a position of 40, row 40 lands 300px down. Calls with no adapter, a
     * negative position (-1 means not found) or a position past the end do nothing. Position 0 is
     * also skipped.
     */
    private void setCurrentPlayerSelected(int currentPlayerPosition) {
        final ListView listView = leaderboardsPercentilesList;
        ListAdapter ad = listView.getAdapter();
        if (ad != null && currentPlayerPosition > 0 && currentPlayerPosition < ad.getCount()) {
            listView.setSelectionFromTop(currentPlayerPosition, listView.getHeight() / 2);
        }
    }


    /**
     * Loads percentile buckets. The row at the response's user index is flagged as the current
     * player.
     */
    private class FetchPercentilesAsyncTask
    extends AsyncTask<FetchPercentilesParams,
                      Void,
                      GetLeaderboardPercentilesResponseModel>
    {
        private final Context context;
        private final ListView listView;
        private final String units;
        private final GameCircleClient client;
        private final ImageDownloader iconManager;
        /**
         * Written in doInBackground and read by the click listener on the UI thread. AsyncTask
         * makes background results visible to onPostExecute and later UI work.
         */
        private boolean isCurrentPlayerHidden = false;

        public FetchPercentilesAsyncTask(Context context,
                ListView listView,
                String units,
                GameCircleClient client,
                ImageDownloader iconManager)
        {
            this.context = context;
            this.listView = listView;
            this.units = units;
            this.client = client;
            this.iconManager = iconManager;

        }

        @Override
        protected GetLeaderboardPercentilesResponseModel doInBackground(FetchPercentilesParams... params) {
            Player player = client.getPlayer();
            // Stays false when there is no player or profile, so clicks are not blocked for that
            // reason.
            if (player != null && player.profile != null) {
                this.isCurrentPlayerHidden = player.profile.isHidden();
            }
            FetchPercentilesParams fetchParams = params[0];
            return client.getLeaderboardPercentileRanks(fetchParams.gameId, fetchParams.leaderboardId, fetchParams.filter);
        }

        @Override
        protected void onPostExecute(final GetLeaderboardPercentilesResponseModel result)
        {
            // A row is flagged only when its position equals getUserIndex(). For example, a user
            // index of 3 flags the fourth bucket; an index outside the list flags none.
            List<PercentileListElement> percentileList = new ArrayList<PercentileListElement>();
            int index = 0;
            if (result != null) {
                for (PercentileListModel model : result.getPercentileList()) {
                    boolean isCurrentPlayer = result.getUserIndex() == index;
                    percentileList.add(new PercentileListElement(model, this.units, isCurrentPlayer));
                    index++;
                }
            }
            // An adapter is always installed, even an empty one when result is null, so rows from
            // an earlier filter never stay on screen.
            listView.setAdapter(new LeaderboardPercentileRanksAdapter(this.context, this.iconManager, percentileList));

            // Null result maps to -1, which setCurrentPlayerSelected ignores.
            setCurrentPlayerSelected(result != null ? result.getUserIndex() : -1);

            // The message shows whenever the new adapter has no rows.
            leaderboardsPercentilesList.setEmptyView(emptyListMessage);

            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
                {
                    // Rows exist only when result was non-null, so a click never sees a null
                    // result here.
                    String gameId = result.getMetadata().gameId;
                    PercentileListElement percentileItem = (PercentileListElement) listView.getItemAtPosition(position);
                    String playerId  = percentileItem.getModel().playerId;
                    boolean isSelf = percentileItem.isCurrentPlayer();
                    boolean isFriendHidden = HIDDEN.equals(percentileItem.getModel().playerAlias);

                    // A comparison opens only for another player whose alias is not hidden, and
                    // only while the current player is not hidden.
                    if (!isSelf && !isFriendHidden && !isCurrentPlayerHidden) {
                        Bundle arguments = new Bundle();

                        arguments.putString("gameId", gameId);
                        arguments.putString("playerB", playerId);

                        FriendComparisonFragment comparisonFragment = new FriendComparisonFragment();
                        comparisonFragment.setArguments(arguments);

                        // Added by tag with no container view.
                        getFragmentManager().beginTransaction().
                                add(comparisonFragment, "comparisonDrillDown").commit();
                    }
                }
            });
        }
    }

    /**
     * Loads the top scores, up to params.count. The current player is found by matching player ids
     * rather than by a server index.
     */
    private class FetchRanksAsyncTask
    extends AsyncTask<FetchPercentilesParams,
                      Void,
                      RanksResult>
    {
        private final Context context;
        private final ListView listView;
        private final String units;
        private final GameCircleClient client;
        private final ImageDownloader iconManager;
        private boolean isCurrentPlayerHidden = false;
        public FetchRanksAsyncTask(Context context,
                                        ListView listView,
                                        String units,
                                        GameCircleClient client,
                                        ImageDownloader iconManager)
        {
            this.context = context;
            this.listView = listView;
            this.units = units;
            this.client = client;
            this.iconManager = iconManager;
        }


        @Override
        protected RanksResult doInBackground(FetchPercentilesParams... params) {
            FetchPercentilesParams fetchParams = params[0];

            RanksResult result = new RanksResult();

            Player p = client.getPlayer();
            // An empty id stands for an unknown player; onPostExecute treats it like a missing
            // result.
            result.playerId = p == null || p.profile == null ? "" : p.profile.getPlayerId();
            if (p != null && p.profile != null) {
                this.isCurrentPlayerHidden = p.profile.isHidden();
            }

            result.gameId = fetchParams.gameId;
            result.ranks = client.getTopLeaderboardScores(fetchParams.gameId,
                                                           fetchParams.leaderboardId,
                                                           fetchParams.filter,
                                                           fetchParams.count);

            return result;
        }

        @Override
        protected void onPostExecute(final RanksResult result)
        {
            List<RankModel> ranks;
            // A null result, null or empty ranks, or an unknown player id all produce an empty
            // adapter with blank units and id, so no row is marked as the current player.
            if (result == null || result.ranks == null || result.ranks.isEmpty() || TextUtils.isEmpty(result.playerId)) {
                ranks = Collections.emptyList();
                listView.setAdapter(new LeaderboardRanksAdapter(this.context, iconManager,
                        ranks, "", ""));
            } else {
                ranks = result.ranks;
                listView.setAdapter(new LeaderboardRanksAdapter(this.context, this.iconManager,
                        ranks, this.units, result.playerId));

                // Rank is treated as 1-based and equal to list position plus one, which holds when
                // the list starts at rank 1 with no gaps. For example, rank 7 gives position 6. If
                // the player is not in the list, -1 is kept and no scroll happens.
                int playerRank = -1;
                for (RankModel rank : ranks) {
                    if (result.playerId.equals(rank.getPlayerId())) {
                        playerRank = rank.getRank() - 1;
                        break;
                    }
                }

                setCurrentPlayerSelected(playerRank);

                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id)
                    {
                        String gameId = result.gameId;
                        RankModel rankItem = (RankModel) listView.getItemAtPosition(position);
                        String playerId  = rankItem.getPlayerId();
                        // Self is found by id here, since RankModel has no current-player flag.
                        boolean isSelf = result.playerId.equals(playerId);
                        boolean isFriendHidden = HIDDEN.equals(rankItem.getAlias());

                        if (!isSelf && !isFriendHidden && !isCurrentPlayerHidden) {
                            Bundle arguments = new Bundle();

                            arguments.putString("gameId", gameId);
                            arguments.putString("playerB", playerId);

                            FriendComparisonFragment comparisonFragment =
                                    new FriendComparisonFragment();
                            comparisonFragment.setArguments(arguments);

                            getFragmentManager().beginTransaction().
                                    add(comparisonFragment, "comparisonDrillDown").commit();
                        }
                    }
                });
            }
        }
    }

    /**
     * Request shared by both tasks. Filled on the UI thread and only read in the background.
     */
    private static class FetchPercentilesParams {
        public String gameId;
        public String leaderboardId;
        public LeaderboardFilter filter;
        public int count;
    }

    /**
     * Carries the game id and the caller's player id (empty when unknown) from the background to
     * onPostExecute alongside the ranks.
     */
    private static class RanksResult {
        public String gameId;
        public String playerId;
        public List<RankModel> ranks;
    }

    /**
     * List mode chosen by the left filter bar.
     */
    private static enum LeaderboardType {
        ALL, TOP100;

        /**
         * Maps the left bar's view ids to a mode; any other id gives null.
         */
        public static LeaderboardType fromId(int id) {
            if (id == R.id.leaderboards_filter_all_rankings) {
                return ALL;
            } else if (id == R.id.leaderboards_filter_top_100) {
                return TOP100;
            }
            return null;
        }
    }
}
