/*
 * Shows a horizontally paging row of cover views and decides when each cover's image may appear.
 * With left-to-right loading on, canShowImage reveals covers only up to an index that each draw
 * advances across the loaded prefix of the region of interest, either at once or one step per
 * delayed spill task. After a new, pushed or popped adapter, the row can stay hidden until all
 * visible covers load, a minimum count of leading covers loads, or a half-second timer forces a
 * redraw. A SICS caching policy built from the image manager is enabled on show or load and
 * disabled on hide. Key events go to the selected cover first, and pushing or popping adapters
 * reports category titles to a listener.
 */
package com.amazon.bueller.launcher.ui.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.bueller.launcher.ui.carousel.adapter.CarouselAdapter;
import com.amazon.bueller.launcher.ui.list.CoverItemProvider;
import com.amazon.bueller.launcher.ui.list.OnCategoryChangeListener;
import com.amazon.bueller.launcher.ui.list.PagingView;
import com.amazon.bueller.launcher.ui.list.RegionOfInterest;
import com.amazon.bueller.launcher.ui.list.RegionOfInterestListener;
import com.amazon.tv.util.ObjectCallback;
import com.amazon.tv.sics.ImageManager;
import com.amazon.bueller.sics.SICSCachingPolicy;

public class PagingCarouselView extends ImageCarouselView implements PagingView, RegionOfInterestListener,
        CoverLoadPolicy {
    
    private SICSCachingPolicy mSics;
    /**
     * A value of -1 means no buffer size has been set; the size is applied to the policy only when
     * it is 0 or more.
     */
    private int mBufferImages = -1;
    /**
     * Kept so that a policy created later by setImageManager starts in the same enabled state.
     */
    private boolean mEnableSics = true;
    protected OnCategoryChangeListener mCategoryChangeListener = null;
    /**
     * Loaded state as of the last draw, updated only while load status logging is on, and cleared
     * on every adapter change.
     */
    private boolean mAllImagesLoaded = false;
    /**
     * A no-argument Handler posts to the looper of the thread that builds the view, so the spill
     * and pop-in tasks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private boolean mShowLoadingTiles = LauncherLibrarySettings.getInstance().getShowLoadingTiles();
    private boolean mLoadLeftToRight = LauncherLibrarySettings.getInstance().getLoadLeftToRight();
    private final SpillRunnable mSpillRunnable = new SpillRunnable();
    private final WaitForPopInRunnable mWaitForPopInRunnable = new WaitForPopInRunnable();
    /**
     * Highest position whose cover may be shown; it only grows until a reset sets it back to 0.
     */
    private int mLeftToRightLoadIndex = 0;
    /**
     * Reveal mode that the next updateLeftToRightLoadIndex reads once and then sets back to NONE.
     */
    private PopIn mPopIn = PopIn.NONE;
    /**
     * MAX_VALUE means a partial count never meets the threshold, so the whole region must load;
     * pushAdapter lowers it to the default stack size.
     */
    private int mMinimumConsecutiveImages = Integer.MAX_VALUE;
    
    private static final int LEFT_TO_RIGHT_LOAD_DELAY_MS = 100;
    private static final int POP_IN_DELAY_MS = 500;
    
    public PagingCarouselView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own region changes so that scrolling advances the load index.
        addRegionOfInterestListener(this);
    }
    
    public PagingCarouselView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setSicsEnabled(final boolean enable) {
        mEnableSics = enable;
        if (mSics != null) {
            if (enable) {
                mSics.enable();
            } else {
                mSics.disable();
            }
        }
    }
    
    @Override
    public void onRegionOfInterestChanged(final int first, final int last) {
        // Covers up to the new first visible position may show; the index never moves backward
        // here.
        increaseLeftToRightLoadIndex(first);
    }
    
    /**
     * Invalidates the row and each attached child so they redraw with the new visibility state.
     */
    private void invalidateAll() {
        invalidate();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).invalidate();
        }
    }
    
    public void setShowLoadingTiles(final boolean showLoadingTiles) {
        mShowLoadingTiles = showLoadingTiles;
        invalidateAll();
    }
    
    public void setLoadLeftToRight(final boolean loadLeftToRight) {
        mLoadLeftToRight = loadLeftToRight;
        invalidateAll();
    }
    
    @Override
    public boolean getShowLoadingTiles() {
        return mShowLoadingTiles;
    }
    
    @Override
    public boolean getLoadLeftToRight() {
        return mLoadLeftToRight;
    }
    
    @Override
    public boolean canShowImage(final int index) {
        // Always true when left-to-right loading is off. Otherwise it is false for every cover
        // while the row waits to pop in, and then true only for index <= load index: for example,
        // index 3 with a load index of 2 stays hidden.
        return !mLoadLeftToRight
                || (mPopIn != PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT && index <= getLeftToRightLoadIndex());
    }
    
    /**
     * Cancels the pop-in timer and any queued spill so that no stale delayed task advances the
     * index after the reset. mIsPending is cleared by hand because removeCallbacks does not reset
     * it.
     */
    private void resetLeftToRightState(final PopIn popIn) {
        setLeftToRightLoadIndex(0);
        mPopIn = popIn;
        mWaitForPopInRunnable.disable();
        mHandler.removeCallbacks(mSpillRunnable);
        mSpillRunnable.mIsPending = false;
    }
    
    private int getLeftToRightLoadIndex() {
        return mLeftToRightLoadIndex;
    }
    
    private void setLeftToRightLoadIndex(final int index) {
        // Invalidates only on a real change; otherwise every draw, which reaches this path, would
        // schedule another draw.
        if (getLeftToRightLoadIndex() != index) {
            mLeftToRightLoadIndex = index;
            invalidateAll();
        }
    }
    
    private void increaseLeftToRightLoadIndex(final int index) {
        setLeftToRightLoadIndex(Math.max(index, getLeftToRightLoadIndex()));
    }
    
    /**
     * Counts the covers loaded from roi.first up to the first unloaded cover, with roi.second
     * exclusive; views that are not covers count as loaded. For example, region 4..9 with cover 6
     * unloaded gives 6-4=2, and a fully loaded region gives 5.
     */
    private int getConsecutiveImagesLoaded(final RegionOfInterest roi) {
        int result = roi.first;
        boolean allImagesLoaded = true;
        for (int i = roi.first; i < roi.second; i++) {
            final View v = getChildView(i);
            if (v instanceof DecoratedCoverView) {
                final DecoratedCoverView coverView = (DecoratedCoverView) v;
                if (!coverView.isImageLoaded()) {
                    result = i;
                    allImagesLoaded = false;
                    break;
                }
            }
        }
        if (allImagesLoaded) {
            result = roi.second - roi.first;
        } else {
            result -= roi.first;
        }
        return result;
    }
    
    /**
     * Whether all images in the region of interest had loaded at the last
     * draw. Only tracked while load status logging is enabled.
     */
    public boolean getAllImagesLoaded() {
        return mAllImagesLoaded;
    }
    
    /**
     * Updates the loaded state and reports it to an enclosing CarouselView2D,
     * or logs the carousel as loaded when there is none.
     */
    private void checkLoaded() {
        if (LauncherLibrarySettings.getInstance().logLoadStatus()) {
            final boolean wereImagesLoaded = mAllImagesLoaded;
            final RegionOfInterest roi = getRegionOfInterest();
            // True only when no cover in the region is unloaded; an empty region counts as loaded.
            mAllImagesLoaded = getConsecutiveImagesLoaded(roi) == roi.second - roi.first;
            
            ViewParent parent = getParent();
            // The nearest CarouselView2D ancestor may be several levels up, so the loop walks
            // parents until it finds one or reaches the root.
            while (parent != null && !(parent instanceof CarouselView2D)) {
                parent = parent.getParent();
            }
            
            // When the row is nested, the outer view decides and logs once for all its rows, and
            // this row never logs by itself.
            if (parent != null) {
                final CarouselView2D pagingCarousel = (CarouselView2D) parent;
                pagingCarousel.checkLoaded();
            } else if (!wereImagesLoaded && mAllImagesLoaded) {
                logCarouselLoaded();
            }
        }
    }
    
    /**
     * Runs on every draw. In hide mode it returns early until the whole region is loaded or at
     * least mMinimumConsecutiveImages leading covers are loaded; once the timer has finished it
     * goes on with popIn false. Immediate mode pops in at once.
     */
    private void updateLeftToRightLoadIndex() {
        final RegionOfInterest roi = getRegionOfInterest();
        boolean popIn = false;
        
        if (mPopIn == PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT) {
            final int consecutiveImagesLoaded = getConsecutiveImagesLoaded(roi);
            if (consecutiveImagesLoaded == roi.second - roi.first || consecutiveImagesLoaded >= mMinimumConsecutiveImages) {
                popIn = true;
            }
            
            if (!popIn) {
                // The first draw that fails the check starts the 500 ms timer and returns, and
                // later draws return while it is pending. Once it has run, the status is FINISHED
                // and the code falls through to reveal covers without pop-in.
                if (mWaitForPopInRunnable.getStatus() == PopInRunnableStatus.INACTIVE) {
                    mWaitForPopInRunnable.post();
                    return;
                } else if (mWaitForPopInRunnable.getStatus() == PopInRunnableStatus.PENDING) {
                    return;
                }
            }
        } else if (mPopIn == PopIn.IMMEDIATE) {
            popIn = true;
        }
        
        // The pop-in mode is used up here, so later draws follow the normal spill logic.
        mPopIn = PopIn.NONE;
        mWaitForPopInRunnable.disable();
        
        // Without long scrolling or pop-in, covers are revealed one at a time
        final boolean spill = !(isLongScrolling() || popIn);
        // Spilling limits the search to one step past the current index: for example, index 2 and
        // region 0..10 give lastIndex 3, so each spill reveals at most one more cover.
        final int lastIndex = spill ? Math.min(getLeftToRightLoadIndex() + 1, roi.second) : roi.second;
        
        int i = roi.first;
        // Search ROI for first covers which still need to be loaded
        for (; i < lastIndex; i++) {
            final View v = getChildView(i);
            if (v instanceof DecoratedCoverView) {
                final DecoratedCoverView coverView = (DecoratedCoverView) v;
                if (!coverView.isImageLoaded()) {
                    break;
                }
            }
        }
        
        // The index never moves backward. Without spilling the new index applies at once; with
        // spilling one advance is posted for 100 ms later, and further changes wait for a later
        // draw while it is pending.
        final int newLeftToRightLoadIndex = Math.max(getLeftToRightLoadIndex(), i);
        if (getLeftToRightLoadIndex() != newLeftToRightLoadIndex) {
            if (!spill) {
                increaseLeftToRightLoadIndex(newLeftToRightLoadIndex);
            } else {
                if (!mSpillRunnable.isPending()) {
                    mSpillRunnable.setIndex(newLeftToRightLoadIndex);
                    mHandler.postDelayed(mSpillRunnable, LEFT_TO_RIGHT_LOAD_DELAY_MS);
                }
            }
        }
        
        // On pop-in every cover in the region skips its fade-in animation, so the row appears
        // together.
        if (popIn) {
            i = roi.first;
            for (; i < roi.second; i++) {
                final View v = getChildView(i);
                if (v instanceof DecoratedCoverView) {
                    final DecoratedCoverView coverView = (DecoratedCoverView) v;
                    coverView.disableFadeInAnim();
                }
            }
        }
    }
    
    /**
     * A count below the region size lets the row pop in once that many leading covers have loaded.
     */
    public void setMinimumConsecutiveImages(final int minimumConsecutiveImages) {
        mMinimumConsecutiveImages = minimumConsecutiveImages;
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        // Each draw may log, start the timer, post a spill or advance the index, and advancing the
        // index invalidates the view, which brings on another draw.
        super.onDraw(canvas);
        
        checkLoaded();
        updateLeftToRightLoadIndex();
    }
    
    @Override
    public void setAdapter(final CarouselAdapter adapter) {
        // A new adapter hides every cover until the visible ones load or the timer fires.
        resetLeftToRightState(PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT);
        mAllImagesLoaded = false;
        super.setAdapter(adapter);
    }
    
    @Override
    protected void onAdapterChanged() {
        // Changes within the same adapter reveal the loaded prefix at once instead of hiding the
        // row again.
        resetLeftToRightState(PopIn.IMMEDIATE);
        mAllImagesLoaded = false;
        super.onAdapterChanged();
    }
    
    @Override
    public void setImageManager(final ImageManager imageManager) {
        // The same manager is ignored, so the existing policy is kept. Otherwise the old policy is
        // released, a new one is built with this view as its load policy, and the saved buffer
        // count and enabled state are applied again.
        if (imageManager != mImageManager) {
            super.setImageManager(imageManager);
            
            if (mSics != null) {
                mSics.release();
            }
            
            mSics = new SICSCachingPolicy(mImageManager, this);
            
            if (mBufferImages >= 0) {
                mSics.setNumBufferImages(mBufferImages);
            }
            
            setSicsEnabled(mEnableSics);
        }
    }
    
    @Override
    public void setOnCategoryChangeListener(final OnCategoryChangeListener categoryChangeListener) {
        mCategoryChangeListener = categoryChangeListener;
    }
    
    @Override
    public OnCategoryChangeListener getOnCategoryChangeListener() {
        return mCategoryChangeListener;
    }
    
    @Override
    public void refreshImages() {
        // Only attached children are refreshed; an update is then requested for the row.
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            
            if (view instanceof DecoratedCoverView) {
                final DecoratedCoverView cover = (DecoratedCoverView) view;
                cover.refreshImages();
            }
        }
        requestUpdate();
    }
    
    @Override
    public void loadImages() {
        super.loadImages();
        
        setSicsEnabled(true);
    }
    
    @Override
    public void onShow() {
        super.onShow();
        
        setSicsEnabled(true);
        // Each show restarts the left-to-right reveal from index 0 and hides the row until the
        // visible covers load.
        resetLeftToRightState(PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT);
    }
    
    @Override
    public void onHide() {
        super.onHide();
        
        setSicsEnabled(false);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        final View v = getSelectedView();
        
        // The selected cover gets the key first, and only while the view is enabled; the carousel
        // handles the key only if the cover does not. onKeyUp below follows the same order.
        if (v != null && isEnabled()) {
            result = v.onKeyDown(keyCode, event);
        }
        
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
        
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean result = false;
        final View view = getSelectedView();
        
        if (view != null && isEnabled()) {
            result = view.onKeyUp(keyCode, event);
        }
        
        if (!result) {
            result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public void pushAdapter(final CarouselAdapter newAdapter) {
        if (mCategoryChangeListener != null) {
            // The title of the item selected before the push goes to pushTitle, and its result is
            // reported as the new category; the cast assumes the items are CoverItemProvider.
            final CoverItemProvider itemProvider = (CoverItemProvider) getSelectedItem();
            
            if (itemProvider != null) {
                mCategoryChangeListener.onCategoryChanged(pushTitle(itemProvider.getTitle()));
            }
        }
        
        mAllImagesLoaded = false;
        // A pushed level may pop in once the default stack size of leading covers has loaded;
        // popAdapter sets the count back to MAX_VALUE, so the whole region must load.
        setMinimumConsecutiveImages(DecoratedCoverView.getDefaultStackSize());
        resetLeftToRightState(PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT);
        super.pushAdapter(newAdapter);
    }
    
    @Override
    public CarouselAdapter popAdapter() {
        if (mCategoryChangeListener != null) {
            mCategoryChangeListener.onCategoryChanged(popTitle());
        }
        
        mAllImagesLoaded = false;
        setMinimumConsecutiveImages(Integer.MAX_VALUE);
        resetLeftToRightState(PopIn.HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT);
        return super.popAdapter();
    }
    
    public void setNumBufferImages(final int numBufferImages) {
        // capture the buffer size for deferred setNumBufferImages calls
        mBufferImages = numBufferImages;
        
        // Applied now only when a policy exists and the count is 0 or more; otherwise
        // setImageManager applies it when the policy is created.
        if (mSics != null && mBufferImages >= 0) {
            mSics.setNumBufferImages(mBufferImages);
        }
    }
    
    @Override
    protected void restoreStack(final int[] stack) {
        // Select each saved position in turn, opening every level but the last
        // once the adapter reports its stack data as loaded.
        final ObjectCallback<Void> restoreStackCallback = new ObjectCallback<Void>() {
            private final int[] mStack = stack;
            private int mIndex = 0;
            
            @Override
            public void onCallback(final Void object) {
                // Each callback selects the next saved position. Every level but the last is
                // clicked open, and the callback registers itself again to wait for that level's
                // data. For example, stack {2,5}: select 2, click, wait; then select 5 and stop.
                // An empty stack does nothing.
                if (mIndex < mStack.length) {
                    setSelection(mStack[mIndex]);
                    
                    if (mIndex != mStack.length - 1) {
                        getAdapter().onCarouselItemClicked(PagingCarouselView.this, getSelectedView(), getSelectedItemPosition());
                        mIndex++;
                        
                        getAdapter().setOnStackDataLoadedCallback(this);
                    }
                }
            }
        };
        
        // The first step runs only when the adapter reports its stack data as loaded.
        getAdapter().setOnStackDataLoadedCallback(restoreStackCallback);
    }
    
    /**
     * INACTIVE means no timer is queued, PENDING means a timer is posted and waiting, and FINISHED
     * means it has run, so the next draw stops waiting.
     */
    private enum PopInRunnableStatus {
        INACTIVE, PENDING, FINISHED
    }
    
    private class WaitForPopInRunnable implements Runnable {
        private PopInRunnableStatus mStatus = PopInRunnableStatus.INACTIVE;
        
        public WaitForPopInRunnable() {
        }
        
        public PopInRunnableStatus getStatus() {
            return mStatus;
        }
        
        /**
         * Cancels any earlier post before scheduling again, so only one timer is queued at a time.
         */
        public void post() {
            disable();
            mHandler.postDelayed(this, POP_IN_DELAY_MS);
            mStatus = PopInRunnableStatus.PENDING;
        }
        
        public void disable() {
            mHandler.removeCallbacks(this);
            mStatus = PopInRunnableStatus.INACTIVE;
        }
        
        @Override
        public void run() {
            // It only forces a redraw; that draw sees FINISHED and reveals the row.
            invalidateAll();
            mStatus = PopInRunnableStatus.FINISHED;
        }
    };
    
    /**
     * Delayed one-step advance of the load index; mIsPending blocks a second post until the task
     * runs or a reset clears it.
     */
    private class SpillRunnable implements Runnable {
        private int mIndex;
        private boolean mIsPending = false;
        
        public SpillRunnable() {
        }
        
        public void setIndex(final int index) {
            mIndex = index;
            mIsPending = true;
        }
        
        public boolean isPending() {
            return mIsPending;
        }
        
        @Override
        public void run() {
            increaseLeftToRightLoadIndex(mIndex);
            mIsPending = false;
        }
    };
    
    /**
     * NONE uses the normal spill. HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT hides every cover until enough
     * have loaded or the timer runs. IMMEDIATE reveals the whole loaded prefix in one step without
     * fade-in.
     */
    private enum PopIn {
        NONE, HIDE_UNTIL_ALL_VISIBLE_OR_TIMEOUT, IMMEDIATE
    }
}
