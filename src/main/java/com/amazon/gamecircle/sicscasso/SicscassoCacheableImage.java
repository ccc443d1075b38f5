/*
 * Wraps one SICS image together with the views waiting for it. Sicscasso creates one per URL,
 * calls loadImage to request the Available state, and calls onImageReady when the cache reports
 * the image is available. addImageHolder either hands a view the drawable at once or queues it,
 * showing the default icon in the meantime. Each state change is made inside a cache transaction,
 * and SicsException is logged, not rethrown.
 */
package com.amazon.gamecircle.sicscasso;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;

import java.util.LinkedList;

/**
 * This is a internal class that is used by Sicscasso to keep track of Cache items.
 */

public class SicscassoCacheableImage {
    private static final String TAG = "SicscassoCacheableImage";

    protected ISicsImage mImage;
    /**
     * Views still waiting for the drawable. The list is cleared after delivery in onImageReady and
     * on release.
     */
    protected LinkedList<SicscassoImageHolder<?>> mImageHolders = new LinkedList<SicscassoImageHolder<?>>();
    protected Drawable mDefaultIcon;

    public SicscassoCacheableImage(ISicsImage image, Drawable defaultIcon) {
        this.mImage = image;
        this.mDefaultIcon = defaultIcon;
    }


    /**
     * Since SicscassoCacheableImage is our own wrapper for sics images we want to manage the life
     * cycle of it inside that object
     *
     * @param sicsCache The sics cache we are currently using
     */

    protected void releaseImage(ISicsCache sicsCache) {
        // Holders are dropped before the state change, so views queued here get no drawable later.
        this.mImageHolders.clear();
        try {
            sicsCache.startTransaction("makeImageDownloaded");
            // If this request throws, commitTransaction is skipped and only the error is logged.
            mImage.requestImageState(SicsImageState.Downloaded);
            sicsCache.commitTransaction();
        } catch (SicsException e) {
            Log.e(TAG, "Unable to make image downloaded", e);
        }
    }

    protected void loadImage(ISicsCache sicsCache) {
        // The request is skipped when the image is already available or already pending Available,
        // so repeated calls do not open duplicate transactions.
        if(!(isLoading() || isInMemory())) {
            try {
                sicsCache.startTransaction("makeImageAvailable");
                mImage.requestImageState(SicsImageState.Available);
                sicsCache.commitTransaction();
            } catch (SicsException e) {
                Log.e(TAG, "Unable to make images available", e);
            }
        }
    }

    public void addImageHolder(SicscassoImageHolder<?> item){

        if(isInMemory())
            item.setDrawable(mImage.getDrawable());
        else
        {
            if(mDefaultIcon != null) {
                item.setDrawable(mDefaultIcon);
            }

            // The view is tagged with this filename so that onImageReady can tell whether the view
            // has since been reused for a different image.
            item.setIdentifier(mImage.getFileIdentifier().getFilename());
            mImageHolders.add(item);
        }

    }


    public void onImageReady()
    {
        String filename = mImage.getFileIdentifier().getFilename();
        for (SicscassoImageHolder<?> view : mImageHolders) {
            if (view.getIdentifier() != null) {
                String identifier = view.getIdentifier();
                // Only holders whose tag still equals this filename get the drawable. A recycled
                // view retagged for another URL is skipped.
                if (identifier.equals(filename)) {
                    view.setDrawable(mImage.getDrawable());
                    // Clearing the tag to an empty string stops a later delivery for the same
                    // filename from matching this view again.
                    view.setIdentifier("");
                }
            }
        }
        this.mImageHolders.clear();

    }


    protected void requestCsr(ISicsCache mSicsCache, boolean b) {
        try {
            mSicsCache.startTransaction("makeImageCsr");
            mImage.requestCsr(b);
            mSicsCache.commitTransaction();
        } catch (SicsException e) {
            Log.e(TAG, "Unable to change csr", e);
        }
    }

    public boolean isInMemory() {

        // Reads the current state, while isLoading reads the pending state, so an image can be
        // loading without yet being in memory.
        return mImage.getImageState(SicsOperationProgress.Current) == SicsImageState.Available;

    }

    public boolean isLoading() {

        return mImage.getImageState(SicsOperationProgress.Pending) == SicsImageState.Available;

    }

    @Override
    public String toString() {
        return "CacheableSicsImage: [FileName] " + mImage.getFileIdentifier().getFilename() + " [State] " + mImage.getImageState(SicsOperationProgress.Current).toString() + " [ImageHolderCount] " + mImageHolders.size();
    }


}
