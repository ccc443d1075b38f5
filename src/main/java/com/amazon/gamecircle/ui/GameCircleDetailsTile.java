/*
 * Abstract base for a carousel tile that draws its own tile view and also fills the summary
 * mini-details overlay, both from the same protected fields. The constructor sets the label, icon
 * and default background. The remaining fields are not assigned in this class; subclasses fill
 * them through fetchData and fetchMiniDetailsData, with getInt and getString for Cursor rows.
 * display copies the tile fields into views looked up by id. configureMiniDetails copies the
 * summary fields into the mini-details holder and shortens the secondary line.
 */
package com.amazon.gamecircle.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.ui.widgets.GameCircleSummaryMiniDetails;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.minidetails.IMiniDetailsProvider;
import com.amazon.tv.view.FontableTextView;

import java.io.IOException;

/**
 * Custom carousel tile backed by GameCircle data, which also provides the summary mini details.
 *
 */
public abstract class GameCircleDetailsTile implements IMiniDetailsProvider<GameCircleSummaryMiniDetails> {
    /**
     * Passed to the image downloader in display, with the default background drawable given as the
     * fallback image.
     */
    protected String tileBackgroundUrl;
    protected int tileIcon;
    protected String tileLabel;
    /**
     * Declared as a CharSequence rather than a String, so styled text can be set on the primary
     * view.
     */
    protected CharSequence tileTextPrimary;
    /**
     * When this is null or empty, display hides the secondary text view instead of showing blank
     * text.
     */
    protected String tileTextDetail;
    protected String summaryTextPrimary;
    protected String summaryTextSecondary;
    protected String summaryTextDetail;
    /**
     * Neither flag is read in this class except by toString; whether the tile is hidden is decided
     * by each subclass through isHidden.
     */
    protected boolean hidden;
    protected boolean hasData;
    protected int defaultBackgroundImageId;
    protected ImageDownloader iconManager;

    /**
     * Specifies action for tile click.
     *
     * @param fragmentSwapper
     */
    public abstract void onClick(FragmentSwapper fragmentSwapper);

    /**
     * Declared to throw IOException, so callers must handle a failed fetch before they display the
     * tile.
     */
    public abstract void fetchData() throws IOException;

    public abstract boolean isHidden();

    public abstract void fetchMiniDetailsData();

    @Override
    public void onMiniDetailsHidden() {

    }

    @Override
    public boolean configureMiniDetails(GameCircleSummaryMiniDetails view) {
        view.primaryTextView.setText(summaryTextPrimary);
        // Caps the secondary line at 36 characters; a 40-character string becomes its first 33
        // characters plus "...".
        view.secondaryTextView.setText(ellipsizeString(summaryTextSecondary, 36));
        view.tertiaryTextView.setText(summaryTextDetail);
        return true; // configured
    }

    @Override
    public void onMiniDetailsShown(GameCircleSummaryMiniDetails view) {

    }

    @Override
    public void onMiniDetailsButtonClick(GameCircleSummaryMiniDetails holder, int buttonId, View clickedView){

    }

    @Override
    public void onMiniDetailsFocusChange(GameCircleSummaryMiniDetails holder, int buttonId, View focusedView,
                                         CarouselView<?> carouselView) {
    }

    /**
     * title is a string resource id that is resolved once here. icon and defaultBackgroundImageId
     * stay resource ids and are resolved in display.
     */
    protected GameCircleDetailsTile(Context context, int title, int icon, int defaultBackgroundImageId) {
        this.tileLabel = context.getResources().getString(title);
        this.tileIcon = icon;
        this.defaultBackgroundImageId = defaultBackgroundImageId;
    }

    /**
     * Update tile data on UI.
     *
     * @param iconManager
     * @param carouselTile
     */
    public void display(ImageDownloader iconManager, View carouselTile) {
        // The tile view must contain all five ids used below; findViewById returns null for a
        // missing id, and the following call would then throw.
        ImageView tileIconView = (ImageView) carouselTile.findViewById(R.id.icon_tile);
        tileIconView.setImageResource(tileIcon);

        FontableTextView tileLabelView = (FontableTextView) carouselTile.findViewById(R.id.text_tile_label);
        tileLabelView.setText(tileLabel);

        Drawable defaultBitmap = carouselTile.getResources().getDrawable(defaultBackgroundImageId);
        ImageView backgroundView = (ImageView) carouselTile.findViewById(R.id.image_tile_background);
        // Uses the downloader passed to this method, not the iconManager field.
        iconManager.setBitmapWithoutCache(tileBackgroundUrl, backgroundView, defaultBitmap);

        FontableTextView tilePrimaryTextView = (FontableTextView) carouselTile.findViewById(R.id.text_primary);
        tilePrimaryTextView.setText(tileTextPrimary);

        FontableTextView tileTextSecondaryView = (FontableTextView) carouselTile.findViewById (R.id.text_tile_secondary);
        // Both branches set the visibility explicitly, so repeated display calls leave the view
        // matching the current detail text.
        if (tileTextDetail != null && !tileTextDetail.isEmpty()) {
            tileTextSecondaryView.setVisibility(View.VISIBLE);
            tileTextSecondaryView.setText(tileTextDetail);
        }
        else {
            tileTextSecondaryView.setVisibility(View.GONE);
        }
    }

    /**
     * Null, empty or short strings come back unchanged. A longer string keeps maxLength minus 3
     * characters plus "...", so the result is exactly maxLength long. maxLength must be at least 3
     * or substring throws.
     */
    private static String ellipsizeString(String string, int maxLength) {
        if (TextUtils.isEmpty(string) || (string.length() <= maxLength))
            return string;
        return string.substring(0, maxLength - "...".length()) + "...";
    }

    /**
     * The cursor must already be positioned on a row; the column index is looked up by name on
     * every call.
     */
    protected int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    protected String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    @Override
    public String toString() {
        return "GameCircleDetailsTile [tileBackgroundUrl=" + tileBackgroundUrl + ", tileIcon=" + tileIcon + ", tileLabel="
                + tileLabel + ", tileTextPrimary=" + tileTextPrimary + ", tileTextDetail=" + tileTextDetail
                + ", summaryTextPrimary=" + summaryTextPrimary + ", summaryTextSecondary="
                + summaryTextSecondary + ", summaryTextDetail=" + summaryTextDetail + ", hidden=" + hidden
                + ", hasData=" + hasData + "]";
    }
}
