/*
 * Mirrors the carousel's items as child views of a container, so that child index and item
 * position stay equal. Adding an item inflates a hidden view at the same index, and removing an
 * item drops that index. Selecting an item shows only that child. If the item implements
 * IMiniDetailsProvider, it is told its view was shown, after the previously shown provider is told
 * it was hidden. All other carousel callbacks are ignored.
 */
package com.amazon.tv.carousel.minidetails;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.ICarouselListener;

/**
 * Keeps a container's mini-details views in step with a carousel: one view of the given layout
 * per item, and only the selected item's view shown. Register it on the carousel's adapter.
 */
public class MiniDetailsManager<V extends View> implements ICarouselListener {
    /**
     * Children of this container are indexed by carousel position; every method here relies on
     * that match.
     */
    private final MiniDetailsContainer mContainer;
    private final int mLayoutId;
    /**
     * The provider last told its view was shown, kept so that it can be told it was hidden on the
     * next selection; null when none is shown.
     */
    private IMiniDetailsProvider<V> mShownProvider;

    public MiniDetailsManager(MiniDetailsContainer container, int layoutId) {
        mContainer = container;
        mLayoutId = layoutId;
    }

    @Override
    public void onCarouselItemAdded(CarouselView<?> carousel, int position) {
        // Inflating with the container as parent but not attached gives the view the container's
        // layout params before addView places it at the item's index.
        View view = LayoutInflater.from(mContainer.getContext()).inflate(mLayoutId, mContainer, false);
        view.setVisibility(View.GONE);
        mContainer.addView(view, position);
    }

    @Override
    public void onCarouselItemRemoved(CarouselView<?> carousel, int position) {
        // Removing by index shifts later children down by one, just as the carousel's positions
        // shift, so the match holds.
        mContainer.removeViewAt(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCarouselItemSelected(CarouselView<?> carousel, View view, int position) {
        // The old provider hears of the hide before the new one hears of the show, and is cleared
        // even if the new item gives no provider.
        if (mShownProvider != null) {
            mShownProvider.onMiniDetailsHidden();
            mShownProvider = null;
        }
        // Every child is set, not just the old and new ones, so a single pass leaves exactly one
        // child visible (none if the position has no child).
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        Object item = carousel.getAdapter().getItem(position);
        // getView returns null for a position with no child, which the check below tolerates; the
        // cast to V is not checked at runtime.
        V details = (V) mContainer.getView(position);
        if (item instanceof IMiniDetailsProvider && details != null) {
            mShownProvider = (IMiniDetailsProvider<V>) item;
            mShownProvider.onMiniDetailsShown(details);
        }
    }

    @Override
    public void onCarouselViewAdded(CarouselView<?> carousel) {
    }

    @Override
    public void onCarouselViewRemoved(CarouselView<?> carousel) {
    }

    @Override
    public void onCarouselItemSetup(CarouselView<?> carousel, View view, int position, float right, float top) {
    }

    @Override
    public void onCarouselItemUpdate(CarouselView<?> carousel, View view, int position) {
    }

    @Override
    public void onCarouselItemViewDetached(CarouselView<?> carousel, View view) {
    }

    /**
     * Returning false from this and the click callbacks leaves the event unhandled by the manager.
     */
    @Override
    public boolean onCarouselKeyDown(CarouselView<?> carousel, View view, int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCarouselItemClicked(CarouselView<?> carousel, View view, int position) {
        return false;
    }

    @Override
    public boolean onCarouselItemLongClicked(CarouselView<?> carousel, View view, int position) {
        return false;
    }
}
