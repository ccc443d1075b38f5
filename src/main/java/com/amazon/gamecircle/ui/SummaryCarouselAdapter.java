/*
 * Feeds a one-dimensional carousel with GameCircleDetailsTile items. Each tile draws itself into
 * an inflated or recycled summary_carousel_item view using the shared ImageDownloader. Each tile
 * also handles its own click through the FragmentSwapper.
 */
package com.amazon.gamecircle.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;

import java.util.List;

public class SummaryCarouselAdapter extends CarouselAdapter1D<GameCircleSummaryCarouselItemView> {

    private final Context context;
    private final List<GameCircleDetailsTile> carouselItems;
    private final FragmentSwapper fragmentSwapper;
    private final ImageDownloader iconManager;

    public SummaryCarouselAdapter(final Context context,
                                  final List<GameCircleDetailsTile> leaderboards,
                                  final FragmentSwapper fragmentSwapper,
                                  final ImageDownloader iconManager) {
        this.context = context;
        // The list is kept as passed in and indexed directly by position, so positions must stay
        // within its size.
        this.carouselItems = leaderboards;
        this.fragmentSwapper = fragmentSwapper;
        this.iconManager = iconManager;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v;
        if (convertView == null) {
            // The view is inflated against the parent for layout params but not attached; the
            // carousel adds it itself.
            v = LayoutInflater.from(context)
                    .inflate(R.layout.summary_carousel_item, parent, false);
        } else {
            v = convertView;
        }

        final GameCircleDetailsTile item = carouselItems.get(position);
        // Binding is left to the tile, so a recycled view gets the new tile's data here.
        item.display(iconManager, v);

        return v;
    }

    @Override
    public int getCount() {
        return carouselItems.size();
    }

    @Override
    public GameCircleDetailsTile getItem(int i) {
        return carouselItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is just the position, so it changes if items are reordered.
        return i;
    }


    @Override
    public boolean onCarouselItemClicked(final CarouselView<?> carouselView, final View view, final int position) {
        final GameCircleDetailsTile item = carouselItems.get(position);
        item.onClick(fragmentSwapper);
        // Returning true reports the click as handled.
        return true;
    }
}
