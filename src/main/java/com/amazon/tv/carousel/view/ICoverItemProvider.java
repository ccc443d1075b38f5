package com.amazon.tv.carousel.view;

import android.graphics.drawable.Drawable;

/** The images a {@link CoverItemView} draws, bottom first, and its width before they arrive. */
public interface ICoverItemProvider {
    int getNumberOfImages();

    /** The image of the instance, or null while it is loading. */
    Drawable getDrawable(int instance);

    int getDefaultWidth();
}
