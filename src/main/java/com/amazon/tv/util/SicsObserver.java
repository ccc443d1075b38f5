package com.amazon.tv.util;

import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.sics.ImageManager;

/**
 * Watches one image of the image manager: shows it when it is decoded in memory, hides it when it
 * leaves memory or fails to load.
 */
public abstract class SicsObserver implements ISicsObserver {
    private final ImageManager mImageManager;
    private IFileIdentifier mImageId;

    public SicsObserver(ImageManager imageManager) {
        mImageManager = imageManager;
        imageManager.registerObserver(this);
    }

    /** Watches the image of the id instead (null: none). */
    public void observeImageState(IFileIdentifier imageId) {
        mImageId = imageId;
    }

    public IFileIdentifier getObservingImageId() {
        return mImageId;
    }

    public ISicsImage getObservingImage() {
        return mImageId == null ? null : mImageManager.getImage(mImageId);
    }

    public boolean isDrawableReady() {
        ISicsImage image = getObservingImage();
        return image != null && image.getImageState(SicsOperationProgress.Current) == SicsImageState.Available
                && image.getDrawable() != null;
    }

    /** The watched image is decoded; returns whether it was shown. */
    protected abstract boolean showImage();

    /** The watched image is no longer in memory. */
    protected abstract void hideImage();

    @Override
    public void onSicsReady() {
    }

    @Override
    public void onSicsImageChanged(ISicsImage image) {
        if (image.getFileIdentifier().equals(mImageId)) {
            if (isDrawableReady()) {
                showImage();
            } else {
                hideImage();
            }
        }
    }

    @Override
    public void onSicsError(ISicsImage image, SicsError error) {
        if (image.getFileIdentifier().equals(mImageId)) {
            hideImage();
        }
    }
}
