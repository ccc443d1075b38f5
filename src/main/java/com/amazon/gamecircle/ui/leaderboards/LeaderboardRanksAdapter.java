/*
 * Adapts a list of RankModel to leaderboard rows, each showing rank, comma-formatted score, units,
 * alias and avatar. The row whose player id equals currentPlayerId gets a suffix on its alias and
 * its own text colors and background. Rows are recycled through a ViewHolder kept in the view tag.
 * For that reason getView resets every styled property on each bind, so a reused view never keeps
 * another row's look.
 */
package com.amazon.gamecircle.ui.leaderboards;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.leaderboards.RankModel;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;
import com.amazon.gamecircle.ui.UiUtils;
import com.amazon.tv.view.FontableTextView;

import java.util.List;

public class LeaderboardRanksAdapter extends BaseAdapter
{
    private final Context context;
    private final List<RankModel> rankList;
    private final String units;
    private final ImageDownloader iconManager;
    private final LayoutInflater inflater;
    /**
     * Compared with each row's id; an empty string, as the fragment passes for an empty list,
     * matches no real id.
     */
    private final String currentPlayerId;

    public LeaderboardRanksAdapter(Context context,
                                   ImageDownloader iconManager,
                                   List<RankModel> percentileList,
                                   String units,
                                   String currentPlayerId)
    {
        this.context = context;
        this.rankList = percentileList;
        this.units = units;
        this.iconManager = iconManager;
        this.currentPlayerId = currentPlayerId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public RankModel getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across different lists.
        return position;
    }

    @Override
    public View getView(int position,
                        View view,
                        ViewGroup container)
    {
        RankModel element = rankList.get(position);
        // equals is called on the row's id, so each RankModel must carry a non-null player id.
        boolean isCurrentPlayer = element.getPlayerId().equals(currentPlayerId);

        ViewHolder holder;
        // A new view is inflated only when there is none to recycle; otherwise its cached child
        // lookups are reused.
        if (null == view) {
            view = inflater.inflate(R.layout.leaderboard_list_row, container, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.leaderboard_icon);
            holder.percentile = (FontableTextView) view.findViewById(R.id.leaderboard_row_percentile);
            holder.score = (FontableTextView) view.findViewById(R.id.leaderboard_row_score);
            holder.units = (FontableTextView) view.findViewById(R.id.leaderboard_row_unit);
            holder.title = (FontableTextView) view.findViewById(R.id.leaderboard_row_title);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The percentile view shows the integer rank in this adapter.
        holder.percentile.setText(Integer.toString(element.getRank()));
        holder.score.setText(UiUtils.formatNumberWithComma(element.getScore()));
        holder.units.setText(units);
        String playerAlias = element.getAlias();
        if (isCurrentPlayer) {
            // The suffix string is appended straight after the alias.
            playerAlias += context.getString(R.string.you_suffix);
        }
        holder.title.setText(playerAlias);

        // Any size parameters are stripped first, so every avatar is requested at 128 by 128
        // whatever URL the model holds.
        String strippedAvatarUrl = IconUtils.stripResizeParamsFromUrl(element.getAvatarUrl());
        String avatarUrl = IconUtils.insertDimensions(strippedAvatarUrl, 128, 128);

        holder.icon.setBackground(null);
        iconManager.setBitmapWithCache(avatarUrl, holder.icon);

        // Both branches set colors and the row background, because a recycled view may have been
        // the current player's row before.
        ColorStateList colors;
        if (isCurrentPlayer) {
            colors = this.context.getResources()
                    .getColorStateList(R.color.leaderboard_player_selector_text);
            view.setBackgroundResource(R.drawable.leaderboard_selector_current_player);
        }
        else {
            colors = this.context.getResources()
                    .getColorStateList(R.color.leaderboard_selector_text);
            view.setBackgroundResource(R.drawable.leaderboard_selector);
        }

        holder.score.setTextColor(colors);
        holder.title.setTextColor(colors);
        holder.units.setTextColor(colors);
        holder.percentile.setTextColor(colors);

        return view;
    }

    private static class ViewHolder {
        public ImageView icon;
        public FontableTextView percentile;
        public FontableTextView title;
        public FontableTextView score;
        public FontableTextView units;
    }
}
