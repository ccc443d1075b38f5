/*
 * Supplies square grid cells for achievements, each showing the achievement icon passed through
 * AchievementRingBitmapBuilder with that achievement's progress. The orange and gray ring images
 * are decoded once in the constructor and shared by every cell. getView builds cells in code
 * rather than inflating them, reuses recycled cells after clearing their image, rewrites each icon
 * URL to a 128 by 128 size and applies the ring in the download callback. setAchievements only
 * swaps the list, so the caller must call notifyDataSetChanged afterwards, as the fragment's
 * filter handler does.
 */
package com.amazon.gamecircle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.tv.util.ObjectCallback;

import java.util.ArrayList;
import java.util.List;

public class GameCircleAchievementsGridAdapter extends BaseAdapter {
    private final AchievementRingBitmapBuilder ringBuilder;
    private final ImageDownloader iconManager;
    private final Context context;
    /**
     * Not final so setAchievements can replace it; the two-argument constructor starts it empty,
     * so getCount returns 0 until a list is set.
     */
    private List<GetAchievementResponseModel> achievements;

    public GameCircleAchievementsGridAdapter(ImageDownloader iconManager,
                                       Context context,
                                       List<GetAchievementResponseModel> achievements) {
        this.context = context;
        this.achievements = achievements;
        this.iconManager = iconManager;

        //Get the Bitmaps to feed to the AchievementRingBitmapBuilder
        Bitmap achRingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.achievement_ring_comparison_orange);
        Bitmap achGrayRingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.achievement_ring_comparison_gray);
        // Building the ring builder once here means each cell's callback reuses the same decoded
        // bitmaps instead of decoding resources per cell.
        ringBuilder = new AchievementRingBitmapBuilder(achRingBitmap, achGrayRingBitmap);
    }

    public GameCircleAchievementsGridAdapter(ImageDownloader iconManager, Context context) {
        this(iconManager, context, new ArrayList<GetAchievementResponseModel>());
    }

    public void setAchievements(List<GetAchievementResponseModel> achievements) {
        this.achievements = achievements;
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is swapped or filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);
            // Size and padding are pixel values from dimension resources; the same size is used
            // for width and height, so each cell is square and CENTER_CROP fills it.
            final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.achievements_grid_view_item_size);
            final int imagePadding = context.getResources().getDimensionPixelSize(R.dimen.achievements_grid_view_item_padding);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        } else {
            imageView = (ImageView) convertView;
            imageView.setImageDrawable(null);  // to make sure that smart icon cache doesn't have issues
        }

        GetAchievementResponseModel achievement = achievements.get(position);
        String title = achievement.getTitle();
        // Captured as final so the callback below uses the progress of the achievement at this
        // position when getView ran.
        final float progress = achievement.getProgress();

        // Any resize parameters already in the URL are stripped first, then 128 by 128 is
        // inserted, so every cell asks for the same icon size.
        String thumbnailUrl = IconUtils.insertDimensions(IconUtils.stripResizeParamsFromUrl(achievement.getIconUrl()), 128, 128);


        imageView.setTag(title); // So that when this view is recycled, wrong bitmaps don't show up on the view

        final ImageView view = imageView;

        ObjectCallback<Bitmap> cb = new ObjectCallback<Bitmap>() {
            @Override
            public void onCallback(Bitmap object) {
                // The ring is drawn over the downloaded icon according to progress, and the result
                // replaces whatever the cell showed.
                final Bitmap b = ringBuilder.build(object, progress);
                view.setImageBitmap(b);
            }
        };
        iconManager.getBitmapWithCache(thumbnailUrl, imageView, title, cb);
        return imageView;

    }

}
