/*
 * Builds the achievements screen: a grid of achievement icons, a detail panel for the selected
 * one, and tabs filtering all, unearned or earned achievements. onCreateView inflates one of two
 * layouts, then starts a background task that resolves a game id from the "asin" or "packageName"
 * argument, fetches achievements through GameCircleClient and keeps those marked for display. When
 * the task finishes it stores the full list, applies the currently chosen filter and only then
 * attaches the adapter and AchievementListener to the grid. Tab choices re-filter the stored list,
 * and AchievementListener fills the panel only while the grid has focus.
 */
package com.amazon.gamecircle.ui;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.achievements.GetAchievementsResponseModel;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.AchievementFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameCircleAchievementsGridFragment extends GameCircleDetailDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Get an instance of the Module - this allows us to get the GameCircleClient
        GameCircleModule module = GameCircleProvider.getModule(getActivity().getApplicationContext());
        final ImageDownloader iconManager = module.getIconManager();
        final GameCircleClient gcClient = module.getGameCircleClient();

        int layoutId = R.layout.fragment_achievements;
        Bundle args = getArguments();

        // A true "runningInGMO" argument picks the alternative layout; missing arguments or a
        // missing key keep the default one.
        if(args != null && args.getBoolean("runningInGMO", false)) { layoutId = R.layout.fragment_gmo_achievements; }

        View v = inflater.inflate(layoutId, container, false);

        final GridView achievementGrid = (GridView) v.findViewById(R.id.achievement_grid_view);
        // The grid's own selector is hidden; displayDetails marks the selected cell by scaling it
        // instead.
        achievementGrid.setSelector(android.R.color.transparent);

        // The adapter starts with an empty list and is not attached to the grid until the
        // background task finishes.
        final GameCircleAchievementsGridAdapter achievementAdapter = new GameCircleAchievementsGridAdapter(iconManager, getActivity().getApplicationContext());

        final AchievementListener achievementListener = new AchievementListener(getResources(), iconManager,
                (ImageView)v.findViewById(R.id.details_achievement_icon),
                (TextView)v.findViewById(R.id.text_achievement_title),
                (TextView)v.findViewById(R.id.text_achievement_details),
                (TextView)v.findViewById(R.id.text_achievement_unlock_date));

        final LinearLayout  progressSpinner = (LinearLayout)v.findViewById(R.id.achievements_progress_spinner_container);

        // Holds the unfiltered, displayable achievements; it is filled only in onPostExecute and
        // read by the filter handler, so a filter chosen before loading finishes yields an empty
        // grid.
        final List<GetAchievementResponseModel> achievements = new ArrayList<GetAchievementResponseModel>();
        // A one-element array lets the anonymous task and filter adapter both read and change the
        // choice, since captured locals must be final; ALL matches the tab selected by default
        // below.
        final AchievementFilter.FilterType[] selectedFilter = { AchievementFilter.FilterType.ALL };

        // The achievements request on the GameCircleClient is blocking, so it runs off the main thread
        new AsyncTask<Bundle, Void, List<GetAchievementResponseModel>>() {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background work, so the spinner shows for the
                // whole fetch.
                progressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<GetAchievementResponseModel> doInBackground(Bundle... params) {
                ArrayList<GetAchievementResponseModel> result = new ArrayList<GetAchievementResponseModel>();
                // params[0] is the arguments bundle passed to executeOnExecutor below; when it
                // holds both keys, "asin" wins over "packageName".
                Bundle args = params[0];
                String gameId;

                if (args.containsKey("asin")) {
                    gameId = gcClient.getGameIdForAsinBlocking(args.getString("asin"));
                } else {
                    gameId = gcClient.getGameIdForPackageNameBlocking(args.getString("packageName"));
                }

                // A null or empty game id skips the request entirely, leaving result empty so the
                // grid ends up with no items.
                if (!TextUtils.isEmpty(gameId)) {
                    // Then make the achievements request
                    final GetAchievementsResponseModel response = gcClient.getAchievements(gameId);

                    // A null response likewise leaves the result empty instead of failing.
                    if (response != null) {
                        List<GetAchievementResponseModel> achievements = response.getAchievements();
                        for (GetAchievementResponseModel achievement : achievements) {
                            // Only entries whose shouldDisplay is true are kept, so the stored
                            // list and every filter work on displayable achievements only.
                            if (achievement.shouldDisplay()) {
                                result.add(achievement);
                            }
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<GetAchievementResponseModel> result) {
                progressSpinner.setVisibility(View.GONE);
                // The list was created empty in this same onCreateView call, so after this it
                // holds exactly the fetched result.
                achievements.addAll(result);

                // Uses the filter that is currently selected in the tabs.
                List<GetAchievementResponseModel> filteredAchievements = AchievementFilter.filter(result, selectedFilter[0]);
                achievementAdapter.setAchievements(filteredAchievements);

                // Attaching the adapter and listeners only now means the grid raises no selection
                // or focus events for the listener before data exists.
                achievementGrid.setAdapter(achievementAdapter);
                achievementGrid.setOnItemSelectedListener(achievementListener);
                achievementGrid.setOnFocusChangeListener(achievementListener);

            };

        }.executeOnExecutor(module.getExecutor(), args);

        FilterController.FilterItem[] filters =  {
                new FilterController.FilterItem(getString(R.string.achievements_all),R.id.achievements_filter_all),
                new FilterController.FilterItem(getString(R.string.achievements_unearned), R.id.achievements_filter_unearned),
                new FilterController.FilterItem(getString(R.string.achievements_earned), R.id.achievements_filter_earned),
        };

        FilterController filterController = (FilterController)v.findViewById(R.id.data_filters);
        filterController.setAdapter(new FilterController.ArrayFilterControllerAdapter(filters) {
            @Override
            public void onFilterSelected(int id) {

                // The tab's view id is mapped to its FilterType and remembered, so a later
                // onPostExecute uses the same choice.
                selectedFilter[0] = AchievementFilter.FilterType.fromId(id);
                achievementAdapter.setAchievements(AchievementFilter.filter(achievements, selectedFilter[0]));
                // Needed because setAchievements only replaces the list and does not tell the grid
                // to redraw.
                achievementAdapter.notifyDataSetChanged();

                // Pressing up from the grid then moves focus to the tab just chosen, because the
                // filter id is that tab's view id.
                achievementGrid.setNextFocusUpId(id);
            }
        });

        // set the all filter as selected by default
        filterController.setSelectedFilter(R.id.achievements_filter_all);

        return v;
    }
    
    /**
     * Keeps the detail panel in step with the grid: selection changes update it only while the
     * grid has focus, gaining focus shows the currently selected item, and losing focus hides the
     * panel and shrinks the last enlarged cell.
     */
    private static class AchievementListener implements AdapterView.OnItemSelectedListener
    	, View.OnFocusChangeListener {
    	
        private final Resources res;
        private final ImageDownloader iconManager;
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView dateUnlockedView;

        /**
         * hasFocus gates onItemSelected; isVisible lets displayDetails skip setting visibility
         * again while the panel is already shown.
         */
        private boolean hasFocus = false;
        private boolean isVisible = false;

        /**
         * Keep reference to last selected achievement so that we can reset the scale
         */
        private View lastSelectedItem = null;

        public AchievementListener(final Resources res,
                                   final ImageDownloader iconManager,
                                   final ImageView imageView,
                                   final TextView titleView,
                                   final TextView descriptionView,
                                   final TextView dateUnlockedView) {
            super();
            this.res = res;
            this.iconManager = iconManager;
            this.imageView = imageView;
            this.titleView = titleView;
            this.descriptionView = descriptionView;
            this.dateUnlockedView = dateUnlockedView;
        }
        
        private void unScaleItem() {
            if (lastSelectedItem != null) {
                // Animates the cell back to normal size over 100 ms; the reference is kept, so a
                // later call repeats this on the same view.
                lastSelectedItem.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100);
            }
        }

        /* (non-Javadoc)
         * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Selection events while the grid lacks focus are ignored; onFocusChange shows the
            // current selection once focus returns.
            if (this.hasFocus) {
                final GetAchievementResponseModel tile = (GetAchievementResponseModel) parent.getItemAtPosition(position);
                this.displayDetails(tile,view);
            }
        }

        /* (non-Javadoc)
         * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /* (non-Javadoc)
         * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.hasFocus = hasFocus;
            if (hasFocus) {
                if(v != null) {
                    // v is the view this listener was registered on, the achievement grid, so the
                    // cast matches how it is wired in onPostExecute.
                    final GridView grid = (GridView)v;
                    final GetAchievementResponseModel tile = (GetAchievementResponseModel) grid.getSelectedItem();
                    grid.getSelectedView();
                    this.displayDetails(tile, grid.getSelectedView());
                }
            } else {
                this.clearSelection();
            }
        }
        
        private void displayDetails(final GetAchievementResponseModel tile, View view) {
            // The previous cell is shrunk first so only one cell is enlarged at a time; if the
            // same cell is shown again, its later 1.5 scale animation replaces the shrink.
            unScaleItem();
            if (!this.isVisible) {
                this.imageView.setVisibility(View.VISIBLE);
                this.titleView.setVisibility(View.VISIBLE);
                this.descriptionView.setVisibility(View.VISIBLE);
                this.dateUnlockedView.setVisibility(View.VISIBLE);

                this.isVisible = true;
            }

            this.titleView.setText(tile.getTitle());
            this.descriptionView.setText(tile.getDescription());

            String dateUnlocked;

            // Unlocked entries show their unlock date; locked entries with progress above zero
            // show it formatted as a whole number, so 42.7 becomes 42; locked entries at zero show
            // the locked text.
            if(!tile.isUnlocked()) {
                if(tile.getProgress() > 0) {
                    dateUnlocked = String.format(Locale.getDefault(), res.getString(R.string.achievements_grid_progress), (int) tile.getProgress());
                } else {
                    dateUnlocked = res.getString(R.string.achievements_grid_locked);
                }
            } else {
                // The pattern spells out the month name, drops leading zeros from the day and uses
                // a four-digit year; getDateUnlocked is read as epoch milliseconds by the Date
                // constructor.
                SimpleDateFormat f = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
                dateUnlocked = f.format(new Date(tile.getDateUnlocked()));
            }

            this.dateUnlockedView.setText(dateUnlocked);

            String iconUrl = IconUtils.stripResizeParamsFromUrl(tile.getIconUrl());
            // The panel asks for a 256 by 256 icon, twice the grid's size, and fetches it through
            // the non-cached path.
            iconUrl = IconUtils.insertDimensions(iconUrl, 256, 256);

            this.iconManager.setBitmapWithoutCache(iconUrl, this.imageView);
            // The 1.5 scale is the only visible selection mark, since the grid's selector is
            // transparent.
            view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(100);
            lastSelectedItem = view;
        }
        
        private void clearSelection() {
            // INVISIBLE rather than GONE keeps the panel's space, so the surrounding layout does
            // not shift when focus leaves the grid.
            this.imageView.setVisibility(View.INVISIBLE);
            this.titleView.setVisibility(View.INVISIBLE);
            this.descriptionView.setVisibility(View.INVISIBLE);
            this.dateUnlockedView.setVisibility(View.INVISIBLE);

            this.isVisible = false;
            unScaleItem();
        }
    }
}
