package com.amazon.tv.carousel.adapter;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.view.ICarouselItemView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter of a {@link com.amazon.tv.carousel.view.CarouselView1D} whose item views are V. The
 * carousel reports its events here; each is passed on to the added listeners, and a key or click
 * counts as handled when a listener (or an override) handles it.
 */
public abstract class CarouselAdapter1D<V extends View> extends BaseAdapter implements ICarouselListener {
    private final List<ICarouselListener> mListeners = new CopyOnWriteArrayList<ICarouselListener>();

    public void addListener(ICarouselListener listener) {
        mListeners.add(listener);
    }

    /** Room the carousel leaves around an item view of the given size; none by default. */
    public Rect getViewPadding(int width, int height) {
        return new Rect();
    }

    /**
     * Sets up an item view as it is laid out: an {@link ICarouselItemView} is as selected as it is
     * near the selected item (scrollDistance, in items; 0 is the selected one) and dimmed by
     * dimAmount (0 to 1).
     */
    @Override
    public void onCarouselItemSetup(CarouselView<?> carousel, View view, int position, float scrollDistance, float dimAmount) {
        if (view instanceof ICarouselItemView) {
            ICarouselItemView item = (ICarouselItemView) view;
            item.setSelectAmount(1f - Math.min(1f, Math.abs(scrollDistance)));
            item.setDimmedAmount(dimAmount);
        }
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemSetup(carousel, view, position, scrollDistance, dimAmount);
        }
    }

    @Override
    public void onCarouselItemSelected(CarouselView<?> carousel, View view, int position) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemSelected(carousel, view, position);
        }
    }

    @Override
    public void onCarouselViewAdded(CarouselView<?> carousel) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselViewAdded(carousel);
        }
    }

    @Override
    public void onCarouselViewRemoved(CarouselView<?> carousel) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselViewRemoved(carousel);
        }
    }

    @Override
    public void onCarouselItemAdded(CarouselView<?> carousel, int position) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemAdded(carousel, position);
        }
    }

    @Override
    public void onCarouselItemRemoved(CarouselView<?> carousel, int position) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemRemoved(carousel, position);
        }
    }

    @Override
    public void onCarouselItemUpdate(CarouselView<?> carousel, View view, int position) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemUpdate(carousel, view, position);
        }
    }

    @Override
    public void onCarouselItemViewDetached(CarouselView<?> carousel, View view) {
        for (ICarouselListener l : mListeners) {
            l.onCarouselItemViewDetached(carousel, view);
        }
    }

    @Override
    public boolean onCarouselKeyDown(CarouselView<?> carousel, View view, int keyCode, int repeatCount, KeyEvent event) {
        boolean handled = false;
        for (ICarouselListener l : mListeners) {
            handled |= l.onCarouselKeyDown(carousel, view, keyCode, repeatCount, event);
        }
        return handled;
    }

    @Override
    public boolean onCarouselItemClicked(CarouselView<?> carousel, View view, int position) {
        boolean handled = false;
        for (ICarouselListener l : mListeners) {
            handled |= l.onCarouselItemClicked(carousel, view, position);
        }
        return handled;
    }

    @Override
    public boolean onCarouselItemLongClicked(CarouselView<?> carousel, View view, int position) {
        boolean handled = false;
        for (ICarouselListener l : mListeners) {
            handled |= l.onCarouselItemLongClicked(carousel, view, position);
        }
        return handled;
    }
}
