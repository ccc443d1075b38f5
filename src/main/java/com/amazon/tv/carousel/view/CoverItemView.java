/*
 * Draws a cover from its provider's drawables, each stretched over the full view, in index order
 * so later ones land on top. When no provider is set or every drawable is null, a flat placeholder
 * colour is drawn instead. A DimmerDecoration is painted over the result last, and its select and
 * dim amounts come through the ICarouselItemView setters. Each setter redraws only when the
 * decoration reports a change.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.tv.carousel.decorations.DimmerDecoration;

/**
 * A carousel item drawing its provider's images over its whole area (a grey square while none has
 * arrived), dimmed and framed by its carousel state.
 */
public class CoverItemView extends View implements ICarouselItemView {
    private static final int PLACEHOLDER_COLOR = Color.rgb(0x55, 0x5b, 0x66);
    private static final float PADDING_DP = 6f;

    private final DimmerDecoration mDimmer = new DimmerDecoration();
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Rect mBounds = new Rect();
    private ICoverItemProvider mCoverItem;

    public CoverItemView(Context context) {
        super(context);
    }

    /** Room around a cover in a carousel: the same on each side, whatever the size. */
    public static Rect getViewPadding(Context context, int width, int height) {
        // For example, a density of 2 gives 12 pixels on each side, cut down to whole pixels.
        int padding = (int) (context.getResources().getDisplayMetrics().density * PADDING_DP);
        return new Rect(padding, padding, padding, padding);
    }

    public void setCoverItem(ICoverItemProvider coverItem) {
        mCoverItem = coverItem;
        requestLayout();
        invalidate();
    }

    /** Draws the provider's images again, after one arrived. */
    public void updateImages() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mCoverItem == null ? getSuggestedMinimumWidth() : mCoverItem.getDefaultWidth();
        // The width is used for both dimensions, so the cover is square unless the parent's specs
        // force otherwise.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        boolean drawn = false;
        for (int i = 0; mCoverItem != null && i < mCoverItem.getNumberOfImages(); i++) {
            Drawable image = mCoverItem.getDrawable(i);
            if (image != null) {
                image.setBounds(mBounds);
                image.draw(canvas);
                drawn = true;
            }
        }
        // The placeholder is drawn only if not a single drawable was non-null, which also covers a
        // missing provider or zero images.
        if (!drawn) {
            canvas.drawColor(PLACEHOLDER_COLOR);
        }
        // The decoration is drawn last so that the dim veil and the frame cover the images.
        mDimmer.draw(canvas, mBounds);
    }

    @Override
    public boolean setSelectAmount(float amount) {
        // The decoration clamps the amount to 0–1, and a redraw is asked for only if the clamped
        // value differs from the current one.
        if (mDimmer.setSelectAmount(amount)) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean setDimmedAmount(float amount) {
        if (mDimmer.setDimmedAmount(amount)) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public float getDimmedAmount() {
        return mDimmer.getDimmedAmount();
    }
}
