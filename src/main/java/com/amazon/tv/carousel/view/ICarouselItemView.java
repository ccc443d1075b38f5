package com.amazon.tv.carousel.view;

/** An item view that shows how selected (0 to 1) and how dimmed (0 to 1) it is. */
public interface ICarouselItemView {
    /** @return whether the view changed */
    boolean setSelectAmount(float amount);

    /** @return whether the view changed */
    boolean setDimmedAmount(float amount);

    float getDimmedAmount();
}
