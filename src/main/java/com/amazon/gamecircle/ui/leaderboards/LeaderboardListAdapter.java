/*
 * Backs a list with one row per LeaderboardSummary. getView inflates leaderboard_list_row only
 * when no view is recycled. It looks up the child views once and keeps them in a ViewHolder stored
 * as the view's tag. populateRow then refills every field on each bind. It loads the icon through
 * the ImageDownloader cache, styles the percentile through Spannables and puts commas in the
 * score. It blanks the score and units when the score is -1.
 */
package com.amazon.gamecircle.ui.leaderboards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.model.LeaderboardSummary;
import com.amazon.gamecircle.ui.R;
import com.amazon.gamecircle.ui.Spannables;
import com.amazon.gamecircle.ui.UiUtils;
import com.amazon.tv.view.FontableTextView;

import java.util.List;

/**
 * For a list of leaderboards
 */
public class LeaderboardListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<LeaderboardSummary> leaderboards;
    private final ImageDownloader iconManager;

    public LeaderboardListAdapter(final Context context, final ImageDownloader iconManager,
            final List<LeaderboardSummary> leaderboards) {
        this.context = context;
        // The inflater is fetched once here and reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.leaderboards = leaderboards;
        this.iconManager = iconManager;
    }

    @Override
    public int getCount() {
        return leaderboards.size();
    }

    @Override
    public Object getItem(int position) {
        return leaderboards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v;
        final ViewHolder holder;
        if (convertView == null) {
            // On a fresh view the children are found once and cached in the tag, avoiding
            // findViewById on later binds.
            v = inflater.inflate(R.layout.leaderboard_list_row, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) v.findViewById(R.id.leaderboard_icon);
            holder.percentile = (FontableTextView) v.findViewById(R.id.leaderboard_row_percentile);
            holder.score = (FontableTextView) v.findViewById(R.id.leaderboard_row_score);
            holder.title = (FontableTextView) v.findViewById(R.id.leaderboard_row_title);
            holder.description = (FontableTextView) v.findViewById(R.id.leaderboard_row_description);
            holder.units = (FontableTextView) v.findViewById(R.id.leaderboard_row_unit);

            v.setTag(holder);
        } else {
            v = convertView;
            // A recycled view carries the holder tagged when it was created, so convertView must
            // come from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        final LeaderboardSummary row = leaderboards.get(position);
        populateRow(holder, row);

        return v;
    }

    /**
     * Every view in the holder is set on each call, so a recycled row shows nothing left over from
     * its previous item.
     */
    private final void populateRow(final ViewHolder holder, final LeaderboardSummary leaderboard) {
        // The ring background is set each time before the icon bitmap is loaded over it.
        holder.icon.setBackgroundResource(R.drawable.leaderboard_ring);
        iconManager.setBitmapWithCache(leaderboard.iconUrl, holder.icon);
        holder.percentile.setText(Spannables.formatPercentile(context.getResources(), leaderboard.percentageComplete));

        // A score of -1 means no score; both score and units are cleared so a recycled row does
        // not keep old values.
        if (leaderboard.score == -1) {
            holder.score.setText("");
            holder.units.setText("");
        } else {
            holder.score.setText(UiUtils.formatNumberWithComma(leaderboard.score));
            holder.units.setText(leaderboard.units);
        }

        holder.title.setText(leaderboard.title);
        holder.description.setText(leaderboard.description);
    }

    /**
     * Caches a row's child views so binding skips repeated lookups.
     */
    private static class ViewHolder {
        public ImageView icon;
        public FontableTextView percentile;
        public FontableTextView title;
        public FontableTextView description;
        public FontableTextView score;
        public FontableTextView units;
    }
}
