/*
 * Lists PercentileListElement entries in the same leaderboard_list_row layout as the leaderboard
 * list, one player per row. Each getView reuses or inflates a row and looks its child views up
 * again, without a holder. It then fills them from the element's PercentileListModel: a 128 by 128
 * avatar, a styled percentile, a comma-formatted score and the element's unit. The current
 * player's row gets a suffix on the alias and its own text colors and background. Other rows get
 * the ordinary selector colors.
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
import com.amazon.gamecircle.client.leaderboards.PercentileListElement;
import com.amazon.gamecircle.client.leaderboards.PercentileListModel;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;
import com.amazon.gamecircle.ui.Spannables;
import com.amazon.gamecircle.ui.UiUtils;
import com.amazon.tv.view.FontableTextView;

import java.util.List;

public class LeaderboardPercentileRanksAdapter extends BaseAdapter {

    private final Context context;
    private final List<PercentileListElement> percentileList;
    private final ImageDownloader iconManager;
    private final LayoutInflater inflater;

    public LeaderboardPercentileRanksAdapter(final Context context, final ImageDownloader iconManager,
                                             final List<PercentileListElement> percentileList) {
        this.context = context;
        this.percentileList = percentileList;
        this.iconManager = iconManager;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return percentileList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public PercentileListElement getItem(final int position) {
        return percentileList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The element is read first because both its model and its current-player flag drive the
        // binding below.
        final PercentileListElement percentileListElement = percentileList.get(position);

        final PercentileListModel percentile = percentileListElement.getModel();

        final View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.leaderboard_list_row, parent, false);
        } else {
            v = convertView;
        }
        // Children are looked up on every call since no holder is kept in the view's tag.
        final ImageView icon        = (ImageView) v.findViewById(R.id.leaderboard_icon);
        final FontableTextView percentileTextView   = (FontableTextView) v.findViewById(R.id.leaderboard_row_percentile);
        final FontableTextView scoreTextView        = (FontableTextView) v.findViewById(R.id.leaderboard_row_score);
        final FontableTextView titleTextView        = (FontableTextView) v.findViewById(R.id.leaderboard_row_title);
        final FontableTextView unitsTextView        = (FontableTextView) v.findViewById(R.id.leaderboard_row_unit);


        // The avatar URL is passed through IconUtils, which strips resize parameters and then
        // inserts 128 by 128 as dimensions.
        final String avatarUrl = IconUtils.insertDimensions(IconUtils.stripResizeParamsFromUrl(percentile.avatarUrl), 128, 128);
        // The background is cleared, so avatars show without any drawable behind them even on
        // recycled rows.
        icon.setBackground(null);
        iconManager.setBitmapWithCache(avatarUrl, icon);
        percentileTextView.setText(Spannables.formatPercentile(context.getResources(), percentile.percentile));
        // The score is formatted on every call, with no check for a missing-score value.
        scoreTextView.setText(UiUtils.formatNumberWithComma(percentile.playerScore));

        // The unit comes from the element, not from the model.
        unitsTextView.setText(percentileListElement.getLeaderboardUnit());

        String playerAlias = percentile.playerAlias;
        // The suffix is appended only for the current player; other aliases are shown unchanged.
        if (percentileListElement.isCurrentPlayer()) {
            playerAlias += context.getString(R.string.you_suffix);
        }
        titleTextView.setText(playerAlias);

        final ColorStateList colorStateList;
        // Both branches set colors and background, so a recycled row that showed the current
        // player loses its highlight.
        if (percentileListElement.isCurrentPlayer()) {
            colorStateList = context.getResources().getColorStateList(R.color.leaderboard_player_selector_text);
            v.setBackgroundResource(R.drawable.leaderboard_selector_current_player);
        } else {
            colorStateList = context.getResources().getColorStateList(R.color.leaderboard_selector_text);
            v.setBackgroundResource(R.drawable.leaderboard_selector);
        }

        // One color list goes to four text views; the description view in this layout is left as
        // it was.
        scoreTextView.setTextColor(colorStateList);
        titleTextView.setTextColor(colorStateList);
        unitsTextView.setTextColor(colorStateList);
        percentileTextView.setTextColor(colorStateList);

        return v;
    }

}
