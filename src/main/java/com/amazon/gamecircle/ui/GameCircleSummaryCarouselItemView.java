package com.amazon.gamecircle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.tv.carousel.decorations.DimmerDecoration;
import com.amazon.tv.carousel.view.ICarouselItemView;

/**
 * This view handles drawing the actual carousel item view.  Its bounds are updated on measure and
 * it gets updates from the carousel controlling the dimming drawn over it.
 */
public class GameCircleSummaryCarouselItemView extends RelativeLayout implements ICarouselItemView {
    private final Rect coverBounds;
    private final DimmerDecoration dimmerDecoration;

    public GameCircleSummaryCarouselItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        coverBounds = new Rect();
        dimmerDecoration = new DimmerDecoration();
        // ViewGroups skip onDraw by default. Without this the dimmer would never be drawn.
        setWillNotDraw(false);
    }

    public GameCircleSummaryCarouselItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean setSelectAmount(float amount) {
        // Redraws only when the decoration reports a change. The return value passes that change
        // on to the carousel.
        if (dimmerDecoration.setSelectAmount(amount)) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean setDimmedAmount(float amount) {
        if (dimmerDecoration.setDimmedAmount(amount)) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public float getDimmedAmount() {
        return dimmerDecoration.getDimmedAmount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before child views are dispatched, so the dimmer is painted over this view's
        // background and beneath its children.
        dimmerDecoration.draw(canvas, coverBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setupCoverBounds();
    }

    private void setupCoverBounds() {
        // These are the view's edges in its own coordinates, taken from the most recent measure.
        coverBounds.top = 0;
        coverBounds.left = 0;
        coverBounds.bottom = getMeasuredHeight();
        coverBounds.right = getMeasuredWidth();
    }
}
