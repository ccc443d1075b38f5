package com.amazon.tv.carousel.minidetails;

import android.view.View;

import com.amazon.tv.carousel.CarouselView;

/** A carousel item that fills and hears of its mini-details view V. */
public interface IMiniDetailsProvider<V extends View> {
    /** Fills the view; returns whether it did. */
    boolean configureMiniDetails(V view);

    void onMiniDetailsShown(V view);

    void onMiniDetailsHidden();

    void onMiniDetailsButtonClick(V holder, int buttonId, View clickedView);

    void onMiniDetailsFocusChange(V holder, int buttonId, View focusedView, CarouselView<?> carouselView);
}
