/*
 * Feeds a carousel with one cover item per avatar, downloading each image and placing it into its
 * cover view when ready. The constructor copies the map entries into a list whose order sets every
 * position, and findPositionByAvatarId maps a key back to such a position. getView reuses or
 * creates a CoverItemView, binds a fresh AvatarItem as its image provider, and starts a download
 * whose callback hands the drawable to that item, which redraws the view. onCarouselItemSetup
 * gives the selected item different setup arguments from the rest.
 */
package com.amazon.gamecircle.ui.profile;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gamecircle.sicscasso.Sicscasso;
import com.amazon.gamecircle.sicscasso.SicscassoImageHolder;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.tv.carousel.view.CoverItemView;
import com.amazon.tv.carousel.view.ICoverItemProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

public class ProfileImageCarouselAdapter extends CarouselAdapter1D<CoverItemView> {
    private final int defaultImageWidth;
    private final Sicscasso mImageDownloader;
    private final Context mContext;
    /**
     * Filled only in the constructor, in the map's iteration order; positions and item ids index
     * into it.
     */
    private final ArrayList<ProfileImage> mProfiles = new ArrayList<>();

    public static class ProfileImage {
        public final URI imageUri;
        public final String key;

        public ProfileImage(String key, URI imageUri) {
            this.key = key;
            this.imageUri = imageUri;
        }
    }

    public ProfileImageCarouselAdapter(Context context, Map<String, URI> avatarUris, Sicscasso imageDownloader) {
        this.mContext = context;
        this.mImageDownloader = imageDownloader;
        for (Map.Entry<String, URI> avatar : avatarUris.entrySet()) {
            this.mProfiles.add(new ProfileImage(avatar.getKey(), avatar.getValue()));
        }
        // Default cover width is 100 dp in pixels, e.g. density 2.0 gives 200.
        this.defaultImageWidth = (int) (context.getResources().getDisplayMetrics().density * 100.0f);
    }

    @Override
    public Rect getViewPadding(int width, int height) {
        return CoverItemView.getViewPadding(this.mContext, width, height);
    }

    @Override
    public int getCount() {
        return this.mProfiles.size();
    }

    @Override
    public ProfileImage getItem(int position) {
        return this.mProfiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to CoverItemView, since getView returns only that type.
        CoverItemView coverView = (CoverItemView) convertView;
        if (coverView == null) {
            coverView = new CoverItemView(this.mContext);
        }
        URI imageUri = getItem(position).imageUri;
        // A new AvatarItem per bind replaces the provider on a recycled view, so a late download
        // for an old position updates only the old item, not this one.
        final AvatarItem avatarItem = new AvatarItem(coverView, this.defaultImageWidth);
        coverView.setCoverItem(avatarItem);
        // Any resize parameters are removed first and 256x256 inserted, so every avatar is
        // requested at the same size whatever its source URL carried.
        String iconUri = IconUtils.stripResizeParamsFromUrl(imageUri.toString());
        String iconUriLarge = IconUtils.insertDimensions(iconUri, 256, 256);
        this.mImageDownloader.loadImage(iconUriLarge, new SicscassoImageHolder<CoverItemView>(coverView, R.id.sicscasso_image_id) {
            @Override
            public void onDrawableReady(CoverItemView view, Drawable frontCover) {
                avatarItem.setAvatarImage(frontCover);
            }
        });
        return coverView;
    }

    public int findPositionByAvatarId(String avatarId) {
        for (int i = 0; i < this.mProfiles.size(); i++) {
            // A null avatarId never matches, since equals returns false.
            if (this.mProfiles.get(i).key.equals(avatarId)) {
                return i;
            }
        }
        // Unknown ids fall back to position 0, the same result as a match on the first avatar.
        return 0;
    }

    @Override
    public void onCarouselItemSetup(CarouselView<?> carousel, View view, int position, float scrollDistance, float allowableDistance) {
        // Scroll distance is always passed as 0, so only the last argument differs between the
        // selected item and the others.
        if (carousel.getSelectedItemPosition() == position) {
            super.onCarouselItemSetup(carousel, view, position, 0.0f, -0.0012075902f);
        } else {
            super.onCarouselItemSetup(carousel, view, position, 0.0f, 1.0f);
        }
    }

    /**
     * Provides a single image to a cover view; the drawable stays null until the download delivers
     * it.
     */
    private static class AvatarItem implements ICoverItemProvider {
        public final CoverItemView mContainer;
        private final int mDefaultWidth;
        private Drawable mAvatarImage = null;

        public AvatarItem(CoverItemView container, int defaultWidth) {
            this.mContainer = container;
            this.mDefaultWidth = defaultWidth;
        }

        public void setAvatarImage(Drawable image) {
            this.mAvatarImage = image;
            // updateImages makes the cover view fetch the new drawable through getDrawable.
            if (this.mContainer != null) {
                this.mContainer.updateImages();
            }
        }

        @Override
        public int getNumberOfImages() {
            return 1;
        }

        @Override
        public Drawable getDrawable(int instance) {
            // The instance index is ignored because getNumberOfImages reports one image.
            return this.mAvatarImage;
        }

        @Override
        public int getDefaultWidth() {
            return this.mDefaultWidth;
        }
    }
}
