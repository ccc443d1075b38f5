/*
 * Shows the leaderboards of one game in a list, using a layout picked by the "runningInGMO"
 * argument. onCreateView inflates the layout and starts a background task on the module's
 * executor. That task resolves a game id from the "asin" or "packageName" argument, fetches the
 * game's leaderboards and maps each one into a LeaderboardSummary. Back on the UI thread, the
 * summaries feed a LeaderboardListAdapter. Tapping a row copies that leaderboard's fields into
 * this fragment's arguments and adds a LeaderboardPercentileRanksFragment with them, while
 * onResume and takeFocus steer focus to the list.
 */
package com.amazon.gamecircle.ui.leaderboards;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardsForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardMetadata;
import com.amazon.gamecircle.client.leaderboards.LeaderboardModel;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.LeaderboardSummary;
import com.amazon.gamecircle.ui.Focusable;
import com.amazon.gamecircle.ui.GameCircleDetailDialogFragment;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of all leaderboards for the game specified in the bundle arguments.
 */

/**
 * Fragment to show the list of available leaderboards
 */
public class GameCircleLeaderboardListFragment extends GameCircleDetailDialogFragment implements Focusable {
  /**
   * Log tag used when takeFocus cannot move focus.
   */
  private static final String TAG = "GameCircleLeaderboardListFragment";
  /**
   * Assigned in onCreateView and null until then, which takeFocus checks before use.
   */
  ListView leaderboardsList;
  /**
   * Root view inflated in onCreateView; onResume looks up the list through it, so onCreateView
   * must have run first.
   */
  private View layoutView = null;
  /**
   * True only when the arguments carry "runningInGMO" set to true.
   */
  private boolean fromGmo = false;

  /**
   * Called when a Fragment is re-displayed to the user; moves focus back to the leaderboard list.
   */
  @Override
  public void onResume() {
    super.onResume();
    layoutView.findViewById(R.id.leaderboards_for_game_list_view).requestFocus();
  }

  /**
   * Called when a Fragment is about to be displayed to the user. Fragments are inflated using a
   * resource file and then populated with information.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments are optional at this point; without them the default layout is used.
    if (getArguments() != null) {
      fromGmo = getArguments().getBoolean("runningInGMO", false);
    }

    int layoutId;
    if (fromGmo) {
      layoutId = R.layout.fragment_gmo_leaderboards;
    } else {
      // default
      layoutId = R.layout.fragment_leaderboards;
    }

    // attachToRoot is false because the fragment framework attaches the returned view itself.
    layoutView = inflater.inflate(layoutId, container, false);

    leaderboardsList = (ListView) layoutView.findViewById(R.id.leaderboards_for_game_list_view);
    // Loading starts before the view is returned, so the spinner shows at once and the list fills
    // in later.
    populateLeaderboardsListAsync(layoutView);
    return layoutView;
  }

  /**
   * Populates the leaderboards list
   */
  private void populateLeaderboardsListAsync(View v) {
    // The client, icon downloader and executor all come from one module built from the application
    // context.
    final GameCircleModule module = GameCircleProvider.getModule(getActivity().getApplicationContext());
    final GameCircleClient gcClient = module.getGameCircleClient();
    final ImageDownloader iconManager = module.getIconManager();
    final LinearLayout progressSpinner = (LinearLayout) v.findViewById(R.id.leaderboards_drilldown_progress);

    // check whether the list should take focus once it is populated
    final boolean shouldRequestFocus = getArguments().getBoolean("shouldRequestFocus", false);
    // The focus flag is read here on the UI thread and captured for onPostExecute.
    AsyncTask<Bundle, Void, List<LeaderboardSummary>> task = new AsyncTask<Bundle, Void, List<LeaderboardSummary>>() {
      @Override
      protected void onPreExecute() {
        progressSpinner.setVisibility(View.VISIBLE);
      }

      @Override
      protected List<LeaderboardSummary> doInBackground(Bundle... params) {
        final ArrayList<LeaderboardSummary> result = new ArrayList<LeaderboardSummary>();

        // The task is executed with this fragment's arguments as its single parameter.
        Bundle args = params[0];
        String gameId = null;

        // "asin" takes precedence, and "packageName" is used only when no "asin" key exists; both
        // lookups block, which is why they run in doInBackground.
        if (args.containsKey("asin")) {
          gameId = gcClient.getGameIdForAsinBlocking(args.getString("asin"));
        } else {
          gameId = gcClient.getGameIdForPackageNameBlocking(args.getString("packageName"));
        }

        // A null or empty id, or a null response, returns an empty list, so the adapter still
        // receives a non-null list.
        if (!TextUtils.isEmpty(gameId)) {

          final GetLeaderboardsForGameResponseModel response = gcClient.getLeaderboards(gameId);
          if (response != null) {
            List<LeaderboardData> leaderboards = response.getLeaderboardData();

            for (LeaderboardData leaderboard : leaderboards) {
              LeaderboardMetadata metadata = leaderboard.metadata;
              LeaderboardModel data = leaderboard.data;

              String url = metadata.iconUrl;
              // Resize parameters already in the URL are removed before the fixed 128 by 128
              // dimensions are inserted, so every icon is requested at the same size.
              url = IconUtils.stripResizeParamsFromUrl(url);
              String leaderboardIconUrl = IconUtils.insertDimensions(url, 128, 128);

              LeaderboardSummary l = new LeaderboardSummary(leaderboardIconUrl, data.getName(),
                      data.getDescription(), data.getPercentileRank(),
                      data.getPlayerScore(), data.getDisplayText(),
                      metadata.gameId, metadata.leaderboardId);
              result.add(l);
            }
          }
        }

        return result;
      }

      @Override
      protected void onPostExecute(final List<LeaderboardSummary> result) {
        // The spinner is hidden even when the result is empty.
        progressSpinner.setVisibility(View.GONE);

        final Activity activity = getActivity();

        // The fragment may have been detached while the task ran; then getActivity is null and the
        // list is left untouched.
        if (activity != null) {
          final LeaderboardListAdapter adapter = new LeaderboardListAdapter(activity, iconManager, result);
          leaderboardsList.setAdapter(adapter);

          leaderboardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
              // The adapter was built from result, so row position i maps to result.get(i);
              // tapping row 2 opens the third summary.
              Bundle arguments = GameCircleLeaderboardListFragment.this.getArguments();
              // These keys go into this fragment's own arguments bundle, which is then handed on,
              // so earlier keys such as "asin" travel along too.
              arguments.putString("gameId", result.get(i).gameId);
              arguments.putString("leaderboardId", result.get(i).leaderboardId);
              arguments.putString("units", result.get(i).units);
              arguments.putString("title", result.get(i).title);
              arguments.putString("description", result.get(i).description);
              arguments.putString("iconUrl", result.get(i).iconUrl);

              LeaderboardPercentileRanksFragment percentileRanksFragment = new LeaderboardPercentileRanksFragment();
              percentileRanksFragment.setArguments(arguments);
              // Added under the tag "leaderboardDrillDown" with no container view.
              GameCircleLeaderboardListFragment.this.getFragmentManager().beginTransaction().add(percentileRanksFragment,
                      "leaderboardDrillDown").commit();
            }
          });

          // request focus on the leaderboardsList if asked
          if (shouldRequestFocus) {
            leaderboardsList.requestFocus();
          }
        }
      }
    };

    // run on the module's executor instead of the default serial AsyncTask executor
    task.executeOnExecutor(module.getExecutor(), getArguments());
  }

  // Make sure that when focus will be taken, it won't be anywhere other than the leaderboard list.
  @Override
  public void takeFocus() {
    // Does nothing before onCreateView or once the fragment is detached.
    if (leaderboardsList != null && getActivity() != null) {
      boolean gotFocus = leaderboardsList.requestFocus();
      if (!gotFocus) {
        // A failure is only logged, and focus stays where it was.
        Log.d(TAG, "Failed to request focus");
      }
    }
  }

  /**
   * Lets a host receive a drilldown fragment to display.
   */
  public interface LeaderboardDrilldownCallback {
    void displayDrilldown(LeaderboardPercentileRanksFragment gcLeaderboardDrillDownUi);
  }
}
