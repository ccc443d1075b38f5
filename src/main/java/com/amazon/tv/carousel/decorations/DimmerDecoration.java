package com.amazon.tv.carousel.decorations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a carousel item's state over it: a dark veil as strong as the dimmed amount, and a light
 * frame for the selected, undimmed item.
 */
public class DimmerDecoration {
    private static final int MAX_DIM_ALPHA = 160;
    private static final float FRAME_WIDTH = 4f;

    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private float mSelectAmount;
    private float mDimmedAmount;

    public DimmerDecoration() {
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(FRAME_WIDTH);
    }

    public boolean setSelectAmount(float amount) {
        amount = clamp(amount);
        if (amount == mSelectAmount) {
            return false;
        }
        mSelectAmount = amount;
        return true;
    }

    public boolean setDimmedAmount(float amount) {
        amount = clamp(amount);
        if (amount == mDimmedAmount) {
            return false;
        }
        mDimmedAmount = amount;
        return true;
    }

    public float getDimmedAmount() {
        return mDimmedAmount;
    }

    /** Draws on the item's own canvas: the bounds give the size, from its top left corner. */
    public void draw(Canvas canvas, Rect bounds) {
        if (bounds.isEmpty()) {
            return;
        }
        if (mDimmedAmount > 0f) {
            mDimPaint.setColor(Color.argb((int) (MAX_DIM_ALPHA * mDimmedAmount), 0, 0, 0));
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), mDimPaint);
        }
        float frame = mSelectAmount * (1f - mDimmedAmount);
        if (frame > 0f) {
            mFramePaint.setColor(Color.argb((int) (255 * frame), 255, 255, 255));
            float inset = FRAME_WIDTH / 2;
            canvas.drawRect(inset, inset, bounds.width() - inset, bounds.height() - inset, mFramePaint);
        }
    }

    private static float clamp(float amount) {
        return Math.max(0f, Math.min(1f, amount));
    }
}
