/*
 * Builds and binds the view for one row of a two-dimensional carousel screen, which is a tombstone
 * header view next to a horizontal carousel fed by a one-dimensional adapter. createView inflates
 * the row layout or reuses a recycled one, caches the container, and wires the carousel to the
 * adapter. The tombstone's content, refresh and dimming are delegated to a TombstoneController.
 * Dimming, selection and image refresh are pushed to each child view of the carousel, so these
 * calls only work after createView has set mCarousel.
 */
package com.amazon.tv.carousel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.carousel.view.ICarouselItemView;
import com.amazon.tv.carousel.view.PagingCarouselView;
import com.amazon.tv.uilibrary.R;
import com.amazon.tv.view.TombstoneView;

public class CarouselRow2D {

    private final Context mContext;
    private View mContainer = null;
    private CarouselView<?> mCarousel = null;
    /**
     * The adapter's own dimming is switched off in the constructor; this row sets dimming on the
     * item views through setDimmedAmount.
     */
    private final CarouselAdapter1D<?> mAdapter;
    private Object mTombstoneData;
    private final int mTombstoneId;
    private View mTombstoneView;
    private TombstoneController mTombstoneController;
    private final String mFragment1DId;
    /**
     * Passed to the carousel's setKeepViews on every createView.
     */
    private boolean mKeepViews = true;
    /**
     * Same as the full constructor with keepViews set to true.
     */
    public CarouselRow2D(Context context, Object tombstoneData, CarouselAdapter1D<?> adapter,
                         int tombstoneId, TombstoneController tombstoneController,
                         String fragment1DId) {
        this(context, tombstoneData, adapter, tombstoneId, tombstoneController, fragment1DId, true);
    }

    /**
     * Same as the six-argument constructor with a null fragment id, so getFragment1DId returns
     * null.
     */
    public CarouselRow2D(Context context, Object tombstoneData, CarouselAdapter1D<?> adapter,
                         int tombstoneId, TombstoneController tombstoneController) {
        this(context, tombstoneData, adapter, tombstoneId, tombstoneController, null);
    }

    public CarouselRow2D(Context context, Object tombstoneData, CarouselAdapter1D<?> adapter,
                         int tombstoneId, TombstoneController tombstoneController,
                         String fragment1DId, boolean keepViews) {
        mContext = context;
        mTombstoneData = tombstoneData;
        mAdapter = adapter;
        mTombstoneId = tombstoneId;
        mTombstoneController = tombstoneController;
        mFragment1DId = fragment1DId;
        mKeepViews = keepViews;
        if (mAdapter != null) {
            mAdapter.setEnableDimming(false);
        }
    }

    public void setTombstoneData(Object tombstoneData) {
        mTombstoneData = tombstoneData;
    }

    public void setTombstoneController(TombstoneController tombstoneController) {
        mTombstoneController = tombstoneController;
    }

    /**
     * Returns the cached container unchanged once one exists, so isShown is ignored until
     * clearContainer is called. A non-null recycleView must be a container built by this method,
     * because the ViewHolder is read from its tag.
     */
    public View createView(View recycleView, boolean isShown) {
        if (mContainer != null) {
            return mContainer;
        }
        ViewHolder holder;

        if (recycleView == null) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            mContainer = inflater.inflate(R.layout.carousel_2d_row, null, false);
            ViewStub vs = mContainer.findViewById(R.id.stub_import);
            // The ViewStub is replaced by the tombstone layout named by mTombstoneId, and the
            // inflated view becomes the tombstone.
            vs.setLayoutResource(mTombstoneId);
            holder = new ViewHolder();
            holder.tombstone = vs.inflate();
            holder.carousel = mContainer.findViewById(R.id.paging_carousel_id);
            // Stores the holder on the container so a later recycled bind can reach the carousel
            // and tombstone without a lookup.
            mContainer.setTag(R.id.carousel_row_2d_holder_tag, holder);

        } else {
            mContainer = recycleView;

            holder = (ViewHolder) mContainer.getTag(R.id.carousel_row_2d_holder_tag);
        }

        // Back-reference from the container to the row that currently owns it; a recycled
        // container is retagged to its new row here.
        mContainer.setTag(R.id.carousel_row_2D_view_tag, this);

        mCarousel = mContainer.findViewById(R.id.paging_carousel_id);
        mCarousel = holder.carousel;
        mTombstoneView = holder.tombstone;
        if (mCarousel instanceof PagingCarouselView) {
            ((PagingCarouselView) mCarousel).setNumBufferImages(0);
        }

        // Runs after mContainer, mTombstoneView and mCarousel are set, since the controller gets
        // all three and the call does nothing while mContainer is null.
        updateTombstone();

        mCarousel.setUnselectedItemScale(1.0f);
        mCarousel.setKeepViews(mKeepViews);
        mCarousel.setAdapter(mAdapter);

        // onShow is called only when the carousel is not already shown, so a rebind does not show
        // it twice.
        if (isShown && !mCarousel.isShown()) {
            mCarousel.onShow();
        }

        return mContainer;
    }

    /**
     * Drops the cached container so the next createView inflates or rebinds instead of returning
     * the old view.
     */
    public void clearContainer() {
        mContainer = null;
    }

    public View getContainer() {
        return mContainer;
    }

    public CarouselView<?> getCarousel() {
        return mCarousel;
    }

    public CarouselAdapter1D<?> getAdapter() {
        return mAdapter;
    }

    public Object getTombstoneData() {
        return mTombstoneData;
    }

    public void refreshImages() {
        refreshImages(false);
    }

    /**
     * Only DecoratedCoverView children are refreshed. With onlyIfHidden true, the list-changed
     * notification is skipped too.
     */
    public void refreshImages(boolean onlyIfHidden) {
        int childCount = mCarousel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mCarousel.getChildAt(i);
            if (view instanceof DecoratedCoverView) {
                DecoratedCoverView coverView = (DecoratedCoverView) view;
                coverView.refreshImages(onlyIfHidden);
            }
        }
        if (!onlyIfHidden) {
            mCarousel.notifyListChanged();
        }
    }

    public View getTombstoneView() {
        return mTombstoneView;
    }

    /**
     * Unlike updateTombstone, this does not check for null, so a controller must be set and
     * createView must have run. The interface gives amount from 0 (not dimmed) to 1 (fully
     * dimmed).
     */
    public void setDimmedAmount(float amount) {
        mTombstoneController.setTombstoneDimming(mTombstoneView, amount);
        int childCount = mCarousel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mCarousel.getChildAt(i);
            if (view instanceof ICarouselItemView) {
                ICarouselItemView coverView = (ICarouselItemView) view;
                coverView.setDimmedAmount(amount);
            }
        }
    }

    public void setSelectAmount(float selectAmount) {
        int childCount = mCarousel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mCarousel.getChildAt(i);
            if (view instanceof ICarouselItemView) {
                ICarouselItemView coverView = (ICarouselItemView) view;
                coverView.setSelectAmount(selectAmount);
            }
        }
    }

    /**
     * Does nothing unless the inflated tombstone layout is a TombstoneView; the same holds for
     * stopSelectedAnimation.
     */
    public void playSelectedAnimation() {
        if (mTombstoneView instanceof TombstoneView) {
            ((TombstoneView) mTombstoneView).setupAndPlayAnimation();
        }
    }

    public void stopSelectedAnimation() {
        if (mTombstoneView instanceof TombstoneView) {
            ((TombstoneView) mTombstoneView).stopAnimation();
        }
    }

    /**
     * Asks the controller to set up the tombstone. refreshTombstone below instead asks it to
     * refresh the binding. Both do nothing until a controller is set and createView has built a
     * container.
     */
    public void updateTombstone() {
        if (mTombstoneController != null && mContainer != null) {
            mTombstoneController.setupTombstone(mContainer, mTombstoneView, mTombstoneData, mCarousel);
        }
    }

    public void refreshTombstone() {
        if (mTombstoneController != null && mContainer != null) {
            mTombstoneController.updateTombstone(mContainer, mTombstoneView, mTombstoneData, mCarousel);
        }
    }

    public String getFragment1DId() {
        return mFragment1DId;
    }

    /**
     * Created once per inflated container and kept in its tag.
     */
    private static class ViewHolder {
        public CarouselView<?> carousel;
        public View tombstone;
    }

    /**
     * Callbacks through which the row lets outside code fill, rebind and dim the tombstone view.
     * The row passes in its container, tombstone, data and carousel.
     */
    public interface TombstoneController {

        /**
         * Called to setup or update the state of the tombstone.
         */
        public void setupTombstone(View container, View tombstone, Object data, CarouselView<?> carousel);

        /**
         * Called when the row needs to refresh the binding for the tombstone.
         */
        public void updateTombstone(View container, View tombstone, Object data, CarouselView<?> carousel);

        /**
         * Called to update the state of the tombstone as it dims.
         *
         * @param tombstone
         * @param amount 0 to 1, 0 being not dimmed and 1 being completely dimmed
         */
        public void setTombstoneDimming(View tombstone, float amount);

    }
}
