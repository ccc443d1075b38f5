/*
 * Lists the friends who own the game named by the "asin" argument, and opens a comparison dialog
 * when a friend is tapped. onCreateView inflates the layout and starts a background task on the
 * module's executor. That task fetches the current player's hidden state, the friends list and the
 * game id. On the main thread it then installs an adapter and a click listener, which share the
 * same result object. takeFocus lets a caller move focus to the list, and the "shouldRequestFocus"
 * argument does the same automatically once loading ends.
 */
package com.amazon.gamecircle.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Friend;
import com.amazon.gamecircle.model.Player;

import java.util.Collections;
import java.util.List;

/**
 * Displays the friends list for a given game and allows the user to compare their friend's achievements for a given game.
 */
public class GameCircleFriendsListFragment extends GameCircleDetailDialogFragment implements Focusable {
    /**
     * Stays null until onCreateView runs; takeFocus checks this before using it.
     */
    private ListView friendsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        friendsListView = (ListView) v.findViewById(R.id.friends_for_game_list_view);

        // Started only after friendsListView is assigned, because onPostExecute writes to it.
        populateFriendsListAsync(v);
        return v;
    }

    private void populateFriendsListAsync(final View v) {
        GameCircleModule module = GameCircleProvider.getModule(getActivity().getApplicationContext());
        final GameCircleClient gcClient = module.getGameCircleClient();
        final ImageDownloader iconManager = module.getIconManager();
        final LinearLayout progressSpinner = ((LinearLayout) v.findViewById(R.id.friends_drilldown_progress));
        // getArguments() must be non-null. A missing asin leaves the result at its defaults: an
        // empty list and an empty game id.
        final String asin = getArguments().getString("asin");
        final boolean shouldRequestFocus = getArguments().getBoolean("shouldRequestFocus", false);

        new AsyncTask<Void, Void, GetFriendsListResult>() {
            @Override
            protected void onPreExecute() {
                progressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected GetFriendsListResult doInBackground(Void... blanks) {
                GetFriendsListResult result = new GetFriendsListResult();

                // Get player info
                Player player = gcClient.getPlayer();
                // A missing player or profile leaves isCurrentPlayerHidden false, so comparison
                // stays possible.
                if (player != null && player.profile != null) {
                    result.isCurrentPlayerHidden = player.profile.isHidden();
                }

                // Both lookups are skipped for a null asin, so the list shown is empty.
                if (asin != null) {
                    result.friends = gcClient.getFriendsForAsin(asin);
                    result.gameId = gcClient.getGameIdForAsinBlocking(asin);
                }

                return result;
            }

            @Override
            protected void onPostExecute(final GetFriendsListResult result) {
                // The spinner is hidden before the detach check, so it disappears even when the
                // rest is skipped.
                progressSpinner.setVisibility(View.GONE);
                // getActivity() is null once the fragment is detached, and the adapter needs a
                // context, so nothing more is done.
                if (getActivity() == null) {
                    return;
                }
                FriendsListAdapter adapter = new FriendsListAdapter(
                        getActivity().getApplicationContext(), iconManager, result.friends);
                friendsListView.setAdapter(adapter);
                friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same list that was handed to the adapter.
                        Friend friend = result.friends.get(position);

                        // Comparison is only offered when neither the current player nor the friend is hidden
                        if (result.isCurrentPlayerHidden || friend.isHidden) {
                            return;
                        }

                        // Added by tag without a container id, so the comparison fragment is not
                        // placed inside this fragment's layout.
                        FriendComparisonFragment f = FriendComparisonFragment.newInstance(result.gameId, friend.playerId);
                        getFragmentManager().beginTransaction().add(f, "FriendsComparison").commit();
                    }
                });

                if(shouldRequestFocus) {
                    friendsListView.requestFocus();
                }
            }
        }.executeOnExecutor(module.getExecutor());
    }

    @Override
    public void takeFocus() {
        if (getActivity() != null && friendsListView != null) {
            friendsListView.requestFocus();
        }
    }

    /**
     * The defaults cover a null asin and a missing player, so onPostExecute never has to handle an
     * unset gameId or hidden flag.
     */
    private static class GetFriendsListResult {
        public boolean isCurrentPlayerHidden = false;
        public List<Friend> friends = Collections.emptyList();
        public String gameId = "";
    }
}
