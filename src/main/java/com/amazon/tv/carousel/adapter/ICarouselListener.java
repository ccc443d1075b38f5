package com.amazon.tv.carousel.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;

/**
 * This interface defines the events that occur as a carousel scrolls
 * through its list of items.
 *
 * Note: unless otherwise specified, item refers to the display item
 * within the carousel (usually a box on-screen), not the data item
 * (object) within the model.
 */

public interface ICarouselListener {

    /**
     * Fires every time we move to a new item, after the new item has
     * been selected.
     */
    void onCarouselItemSelected(CarouselView<?> carousel, View view, int position);


    /**
     * Fires when an item (i.e. cover view) is added to the carousel.
     */
    void onCarouselViewAdded(CarouselView<?> carousel);

    /**
     * Fires when an item (i.e. cover view) is removed from the carousel.
     */
    void onCarouselViewRemoved(CarouselView<?> carousel);

    /**
     * Fires every time a new data item has been added to the model.
     */
    void onCarouselItemAdded(CarouselView<?> carousel, int position);

    /**
     * Fires every time a data item has been removed from the model.
     */
    void onCarouselItemRemoved(CarouselView<?> carousel, int position);

    /**
     * Fires when the display (render) of an item has been set up.
     */
    void onCarouselItemSetup(CarouselView<?> carousel, View view, int position, float right, float top);

    /**
     * Fires if a display item View is recycled and information on it
     * must be updated.
     */
    void onCarouselItemUpdate(CarouselView<?> carousel, View view, int position);

    /**
     * Fires if an item (i.e. cover view) has been detached from the
     * carousel.
     */
    void onCarouselItemViewDetached(CarouselView<?> carousel, View view);

    /**
     * Fires on every key down event in the carousel.
     */
    boolean onCarouselKeyDown(CarouselView<?> carousel, View view, int keyCode, int repeatCount, KeyEvent event);

    /**
     * Fires when a carousel item is clicked.
     */
    boolean onCarouselItemClicked(CarouselView<?> carousel, View view, int position);

    /**
     * Fires when a carousel item is long clicked.
     */
    boolean onCarouselItemLongClicked(CarouselView<?> carousel, View view, int position);

}
