package com.amazon.gamecircle.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.ui.leaderboards.LeaderboardsDetailTile;
import com.amazon.gamecircle.ui.widgets.GameCircleSummaryMiniDetails;
import com.amazon.tv.carousel.minidetails.MiniDetailsContainer;
import com.amazon.tv.carousel.minidetails.MiniDetailsManager;
import com.amazon.tv.carousel.view.CarouselView1D;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Fragment that hosts a horizontal carousel of GameCircle detail tiles
 * (achievements, leaderboards and friends) for a game.
 *
 * Tiles present their detail {@link android.app.Fragment} through the {@link FragmentSwapper},
 * which replaces the content of the details fragment container.
 */
public class GameCircleCarouselFragment extends Fragment {

    /**
     * Argument key for the container the detail fragments replace. It is required, and
     * onCreateView throws without it.
     */
    public static final String EXTRA_DETAILS_FRAGMENT_CONTAINER_ID = "detailsFragmentId";

    private static final String TAG = "GameCircleCarouselFragment";
    private CarouselView1D carousel;
    private FragmentSwapper fragmentSwapper;
    private View viewFader;
    private float carouselLeftMargin;
    private String gameAsin;
    private View fragmentView;

    /**
     * @return the fragmentSwapper
     */
    public FragmentSwapper getFragmentSwapper() {
        return this.fragmentSwapper;
    }

    public CarouselView1D getCarousel() {
        return this.carousel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here, after onCreateView has returned. It is used only when the carousel gains
        // focus.
        this.carouselLeftMargin = this.getResources().getDimension(R.dimen.detail_fragment_left_padding);

        // Setup the view fader.
        this.viewFader = this.getActivity().findViewById(R.id.view_fader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Creating the GameCircle carousel fragment");

        // getArguments must not be null here. A missing asin is passed on as null.
        this.gameAsin = this.getArguments().getString("asin");

        //Get the ID from the arguments
        final int swapperTarget = this.getArguments().getInt(EXTRA_DETAILS_FRAGMENT_CONTAINER_ID, -1);
        // -1 is the default, meaning the argument was absent.
        if (swapperTarget == -1) {
            throw new RuntimeException("must provide a details fragment view id");
        }

        // Setup the fragment swapper.
        this.fragmentSwapper = new FragmentSwapper() {
            @Override
            public void swapFragment(Fragment newFragment) {
                // Goes on the back stack so Back returns to the previous detail content.
                GameCircleCarouselFragment.this.getFragmentManager().beginTransaction().
                        replace(swapperTarget, newFragment).
                        addToBackStack(null).
                        commit();
            }

            @Override
            public void launchFragmentDialog(DialogFragment newFragment) {
                FragmentTransaction ft = GameCircleCarouselFragment.this.getFragmentManager().beginTransaction();
                // The dialog stays off the back stack, and commitAllowingStateLoss lets it commit
                // even after the activity saved its state.
                ft.disallowAddToBackStack();
                ft.add(newFragment, "carouselItem");
                ft.commitAllowingStateLoss();
            }
        };

        // Inflate the view for this fragment.
        this.fragmentView = inflater.inflate(R.layout.fragment_summary_carousel, container, false);

        // Get reference to mini details container
        final MiniDetailsContainer miniDetails = (MiniDetailsContainer) this.fragmentView.findViewById(R.id.mini_details_container);

        // Then wire up the carousel
        final MiniDetailsManager<GameCircleSummaryMiniDetails> miniDetailsManager =
                new MiniDetailsManager<GameCircleSummaryMiniDetails>(miniDetails, R.layout.view_summary_mini_details);

        this.carousel = (CarouselView1D) fragmentView.findViewById(R.id.gamecircle_carousel);

        //Set carousel options
        //Set unselect scale
        this.carousel.setUnselectedItemScale(
                Float.parseFloat(this.getString(R.string.carousel_unselected_item_scale)));

        //Set carousel height
        this.carousel.setContentSize(getResources().getDimensionPixelSize(R.dimen.gamecircle_carousel_height));

        //Set carousel spacing
        this.carousel.setSpacing(10f);

        //Reset carousel margin and selection offset
        this.resizeCarouselView(0, 0);

        // When the focus on the carousel changes, move it from the center over to the left and dim the parent screen.
        this.carousel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the carousel shifts left by carouselLeftMargin, with the same selection
                // offset; losing focus returns both to 0.
                if (hasFocus) {
                    GameCircleCarouselFragment.this.onEnterCarousel();
                } else {
                    GameCircleCarouselFragment.this.onExitCarousel();
                }
            }
        });

        //Now that settings are done, run onShow()
        this.carousel.onShow();

        //Load the GameCircle data
        final String asin = gameAsin;

        //Get an instance of the Module - this allows us to get the image downloader
        final GameCircleModule module = GameCircleProvider.getModule(this.getActivity().getApplicationContext());
        final ImageDownloader iconManager = module.getIconManager();

        final AsyncTask<Void, Void, List<GameCircleDetailsTile>> asyncTask = new AsyncTask<Void, Void, List<GameCircleDetailsTile>>() {
            @Override
            protected List<GameCircleDetailsTile> doInBackground(Void... params) {
                // Runs on the module's executor because each tile's fetchData is called from here.
                return GameCircleCarouselFragment.this.fetchTiles(asin);
            }

            @Override
            protected void onPostExecute(List<GameCircleDetailsTile> result) {
                // The activity may be gone by the time the tiles arrive. In that case the result
                // is dropped.
                if (GameCircleCarouselFragment.this.getActivity() != null) {
                    final SummaryCarouselAdapter adapter =
                            new SummaryCarouselAdapter(GameCircleCarouselFragment.this.getActivity().getApplicationContext(),
                                    result, GameCircleCarouselFragment.this.fragmentSwapper, iconManager);
                    adapter.addListener(miniDetailsManager);
                    ((AdapterView) carousel).setAdapter((Adapter) adapter);

                    //Clear focus on carousel
                    carousel.clearFocus();

                    // Mini details need a second background pass, started only after the adapter
                    // is set.
                    populateMiniDetails(miniDetails, result);
                }
            }
        };

        //Run the asyncTask on the module's executor
        final Executor exectuor = GameCircleProvider.getModule(this.getActivity().getApplicationContext()).getExecutor();
        asyncTask.executeOnExecutor(exectuor);

        //Return the fragment view
        return fragmentView;
    }

    private void populateMiniDetails(final MiniDetailsContainer miniDetails, final List<GameCircleDetailsTile> result) {

        //Run the asyncTask on the module's executor
        final Executor exectuor = GameCircleProvider.getModule(this.getActivity().getApplicationContext()).getExecutor();

        final List<GameCircleDetailsTile> carouselTiles = result;

        // Mini details data is fetched off the main thread
        final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                //- Get the data for all the minidetails
                for (GameCircleDetailsTile carouselTile : carouselTiles) {
                    carouselTile.fetchMiniDetailsData();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                //- Take that data and populate the mini detail views.
                int i = 0;
                // Index i pairs each tile with the container view at the same position, so both
                // must follow the order of result.
                for (GameCircleDetailsTile tile : carouselTiles) {
                    tile.configureMiniDetails((GameCircleSummaryMiniDetails) miniDetails.getView(i));
                    ++i;
                }
            }
        };

        //Run the asyncTask on the module's executor thread
        asyncTask.executeOnExecutor(exectuor);
    }

    private void onEnterCarousel() {
        this.resizeCarouselView(-this.carouselLeftMargin, this.carouselLeftMargin);
        this.carousel.onEnter();
        if (this.viewFader != null) {
            // Dims the screen behind to 0.8 alpha over 200 ms; exiting fades it back to 0 over 100
            // ms.
            this.viewFader.animate().alpha(0.8f).setDuration(200);
        }
    }

    private void onExitCarousel() {
        this.resizeCarouselView(0f, 0f);
        if (this.viewFader != null) {
            this.viewFader.animate().alpha(0f).setDuration(100);
        }
    }


    private void resizeCarouselView(float margin, float offset) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.carousel.getLayoutParams();
        // The margin is truncated to whole pixels.
        mlp.leftMargin = (int) margin;
        this.carousel.setLayoutParams(mlp);
        this.carousel.setSelectionOffset(offset);
    }

    /**
     * Tiles are fetched in the fixed order achievements, leaderboards, friends, which is also
     * their carousel order.
     */
    private List<GameCircleDetailsTile> fetchTiles(final String asin) {

        final Activity activity = this.getActivity();
        if (activity == null) {
            return new ArrayList<GameCircleDetailsTile>(0);
        }

        GameCircleClient client = GameCircleProvider.getModule(activity.getApplicationContext()).getGameCircleClient();

        List<GameCircleDetailsTile> tiles = new ArrayList<GameCircleDetailsTile>(3);
        this.addTileIfVisible(new AchievementsDetailTile(activity, client, asin), tiles);
        this.addTileIfVisible(new LeaderboardsDetailTile(activity, client, asin), tiles);
        this.addTileIfVisible(new FriendsDetailTile(activity, client, asin), tiles);

        return tiles;
    }

    /**
     * An IOException from one tile drops only that tile. Tiles reporting isHidden are left out.
     */
    private void addTileIfVisible(GameCircleDetailsTile tile, List<GameCircleDetailsTile> tiles) {
        try {
            tile.fetchData();
            if (!tile.isHidden()) {
                tiles.add(tile);
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not add carousel tile", e);
        }
    }
}
