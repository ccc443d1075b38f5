package com.amazon.tv.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A row of item views that an adapter makes, one of them selected. The adapter's listeners hear
 * of selections, clicks and item setup (see {@link com.amazon.tv.carousel.adapter.ICarouselListener}).
 */
public abstract class CarouselView<T extends Adapter> extends AdapterView<T> {

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
