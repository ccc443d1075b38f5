package com.amazon.gamecircle.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.client.LogTagFactory;

public class AchievementRingBitmapBuilder {

    /*
     * Max progress value that can be handled by the build request
     */
    private static final float MAX_PROGRESS = 100;
    /*
     * Multiplier to convert progress in percentage to the unit range.
     */
    private static final float OO_MAX_PROGRESS = 1 / MAX_PROGRESS;
    /*
     * Maximum amount to inflate the rect used to draw the ring in order to make sure all troublesome pixels are covered.
     */
    private static final float RECT_FAT = 8;
    /*
     * Value that represents the offset from the 3:00 position of the ring's center progress to where we want it to be drawn.
     */
    private static final float ROTATION_OFFSET = -90f;
    /*
     * Number of degrees in a full circle
     */
    private static final float FULL_CIRCLE_DEGREES = 360;
    /*
     * Log tag
     */
    private static final String TAG = LogTagFactory.getTagForClass(AchievementRingBitmapBuilder.class);

    private static class BuildRequestData {
        // int width of the build
        public int width;
        // int height of the build
        public int height;
        // the base bitmap to build the ring on
        public Bitmap sourceBitmap;
        // the base drawable to build the ring on
        public Drawable sourceDrawable;
        // the progress as a number between 0 and 1.
        public float unitProgress;
        // the full color ring to use on multi layer composite.
        public Bitmap ringBitmap;
        // the empty bitmap to use on multi-layer composite.
        public Bitmap grayRingBitmap;
        // the cache key for this request
        public Object[] cacheKey;

        /**
         * Get the cache key for this object
         * 
         * @return String the cache key, or null if there is no usable key
         */
        public String getCacheKey() {
            if (cacheKey == null) {
                // no key given, so nothing is cached
                return null;
            } else if (cacheKey.length == 0) {
                return null;
            } else if (cacheKey[0] == null) {
                return null;
            } else {
                String key = cacheKey[0].toString();
                if (TextUtils.isEmpty(key)) {
                    return null;
                } else {
                    return key;
                }
            }
        }
    }

    // The paint used to draw everything.
    private final Paint paint = new Paint();
    // bitmap that will hold the color circle
    private Bitmap colorRingBitmap = null;
    // the canvas that draws it
    private Canvas colorRingCanvas = null;
    // an empty bitmap to hold the empty ring.
    private Bitmap ringEmptyBitmap = null;
    // the canvas that draws the empty ring.
    private Canvas ringEnptyCanvas = null;

    private final Bitmap ringBitmap;

    private final Bitmap grayRingBitmap;

    /**
     * Constructor that stores the ring bitmaps.
     * 
     * @param ringBitmap
     * @param grayRingBitmap
     */
    public AchievementRingBitmapBuilder(Bitmap ringBitmap, Bitmap grayRingBitmap) {
        this.ringBitmap = ringBitmap;
        this.grayRingBitmap = grayRingBitmap;
    }

    /**
     * Construct a bitmap using the given source bitmap and a progress between 0-100 using the provided key.
     * 
     * Synchronized, so multiple rings can not be built simultaneously.
     * 
     * @param source
     *            the source bitmap
     * @param paceRingProgressablePercent
     *            the progress between 0-100
     * @param cacheKey
     *            the cache key to store the data in
     * @return the composite bitmap, or null if the source is null or empty
     */
    public synchronized Bitmap build(Bitmap source, float paceRingProgressablePercent, Object... cacheKey) {
        if (source == null) {
            Log.w(TAG, "Attempting to build a ring bitmap with a null source.");
            return null;
        }
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();

        if (bitmapWidth > 0 && bitmapHeight > 0) {

            BuildRequestData req = createBuildRequest(paceRingProgressablePercent, ringBitmap, grayRingBitmap, cacheKey);
            req.width = bitmapWidth;
            req.height = bitmapHeight;
            req.sourceBitmap = source;

            return handleBuildRequest(req);

        } else {
            Log.e(TAG, "Source bitmap width or height <= 0. W: " + bitmapWidth + " H: " + bitmapHeight);
            return null;
        }
    }

    /**
     * Construct a bitmap using the given source drawable and a progress between 0-100 using the provided key.
     * 
     * @param drawable
     *            the source drawable
     * @param paceRingProgressablePercent
     *            the progress between 0-100
     * @param cacheKey
     *            the cache key to store the data in
     * @return the composite bitmap, or null if the drawable is null or empty
     */
    public synchronized Bitmap build(Drawable drawable, float paceRingProgressablePercent, Object... cacheKey) {
        if (drawable == null) {
            Log.e(TAG, "Attempting to build a ring bitmap with a null drawable.");
            return null;
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();

        if (bitmapWidth > 0 && bitmapHeight > 0) {
            BuildRequestData req = createBuildRequest(paceRingProgressablePercent, ringBitmap, grayRingBitmap, cacheKey);
            req.width = bitmapWidth;
            req.height = bitmapHeight;
            req.sourceDrawable = drawable;

            return handleBuildRequest(req);

        } else {
            Log.e(TAG, "Source drawable width or height <= 0. W: " + bitmapWidth + " H: " + bitmapHeight);
            return null;
        }
    }

    private Bitmap handleBuildRequest(BuildRequestData req) {

        Bitmap res = getFromCache(req);

        if (res == null) {

            long startTimeMS = System.currentTimeMillis();
            boolean alloc = allocateBitmaps(req);

            buildProgressBitmap(req);
            buildEmptyBitmap(req);
            res = buildCompositeBitmap(req);

            long endTimeMS = System.currentTimeMillis();

            GameCircleLogger.trace("AchievementRingBudiler buildInfo; time=%dms, alloc=%b, width=%d, height=%d", endTimeMS
                    - startTimeMS, alloc, req.width, req.height);

            addtoCache(req, res);
        }

        return res;
    }

    private BuildRequestData createBuildRequest(float paceRingProgressablePercent, Bitmap ringBitmap,
            Bitmap grayRingBitmap, Object[] cacheKey) {
        // constrain input between 0 and MAX_PROGRESS and convert to unit.
        float unitProgress = paceRingProgressablePercent * OO_MAX_PROGRESS;
        if (unitProgress < 0.0f) {
            unitProgress = 0.0f;
        } else if (unitProgress > 1.0f) {
            unitProgress = 1.0f;
        }
        BuildRequestData req = new BuildRequestData();
        req.unitProgress = unitProgress;
        req.ringBitmap = ringBitmap;
        req.grayRingBitmap = grayRingBitmap;
        req.cacheKey = cacheKey;

        return req;
    }

    private Bitmap getFromCache(BuildRequestData req) {
        return null;
    }

    private void addtoCache(BuildRequestData req, Bitmap res) {
    }

    private Bitmap buildCompositeBitmap(BuildRequestData req) {
        // build a bitmap
        Bitmap resBitmap = Bitmap.createBitmap(req.width, req.height, Bitmap.Config.ARGB_8888);
        Canvas resCanvas = new Canvas(resBitmap);

        // configure our paint.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        paint.setColor(0xFFFFFFFF);

        if (req.sourceBitmap != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            resCanvas.drawBitmap(req.sourceBitmap, 0, 0, paint);
        } else if (req.sourceDrawable != null) {
            // draw the drawable
            req.sourceDrawable.setBounds(0, 0, req.width, req.height);
            req.sourceDrawable.draw(resCanvas);
        }

        // draw empty over the base
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        resCanvas.drawBitmap(ringEmptyBitmap, 0, 0, paint);
        // composite it.
        resCanvas.drawBitmap(colorRingBitmap, 0, 0, paint);
        return resBitmap;
    }

    private void buildProgressBitmap(BuildRequestData req) {
        // clear the canvas w/ erase.
        colorRingCanvas.drawColor(0, PorterDuff.Mode.SRC);
        // if there's no progress or no ring just exit
        if (req.unitProgress <= 0 || req.ringBitmap == null) {
            return;
        }

        // draw the colored ring
        {
            // calc the draw rect
            RectF ringRect = buildRingDrawRect(req);
            // paint and draw it
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(0xFFFFFFFF);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            colorRingCanvas.drawBitmap(req.ringBitmap, null, ringRect, paint);

            // if less than full, clip out the part not yet reached
            if (req.unitProgress < 1.0f) {
                // build rect
                RectF fatRect = buildFatRect(req);

                // draw the segment
                paint.setColor(Color.TRANSPARENT);
                colorRingCanvas.drawArc(fatRect, ROTATION_OFFSET + (req.unitProgress * FULL_CIRCLE_DEGREES),
                        FULL_CIRCLE_DEGREES - (req.unitProgress * FULL_CIRCLE_DEGREES), true, paint);
            }
        }

    }

    private void buildEmptyBitmap(BuildRequestData req) {
        ringEnptyCanvas.drawColor(0, PorterDuff.Mode.SRC);

        // if there's no gray ring or the progress is full just exit
        if (req.grayRingBitmap == null || req.unitProgress >= 1.0f) {
            return;
        }
        // draw the gray ring
        {
            RectF ringRect = buildRingDrawRect(req);
            // paint and draw it
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(0xFFFFFFFF);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            ringEnptyCanvas.drawBitmap(req.grayRingBitmap, null, ringRect, paint);

            // if there was no progress don't clip it out.
            if (req.unitProgress > 0) {
                // the rect to draw 

                RectF fatRect = buildFatRect(req);

                // the rotation offset makes the arc start at 12:00 on the clock instead
                // of 3:00
                float rotatedOffsetDegrees = ROTATION_OFFSET;
                // clip it out by drawing an arc using the transparent color.
                paint.setColor(Color.TRANSPARENT);
                // draw the arc
                ringEnptyCanvas.drawArc(fatRect, rotatedOffsetDegrees, req.unitProgress * FULL_CIRCLE_DEGREES, true, paint);
            }
        }
    }

    private boolean allocateBitmaps(BuildRequestData req) {
        boolean alloc = false;
        // first check to see if we need to do allocation
        if (colorRingBitmap == null) {
            // yes we need to allocate so set the flag
            alloc = true;
        } else {
            if (colorRingBitmap.getWidth() != req.width || colorRingBitmap.getHeight() != req.height) {
                // size changed, recreate
                alloc = true;
            }

        }

        // if we need to realloc
        if (alloc) {

            // allocate a bitmap to draw on...
            colorRingBitmap = Bitmap.createBitmap(req.width, req.height, Bitmap.Config.ARGB_8888);
            // and a canvas
            colorRingCanvas = new Canvas(colorRingBitmap);

            // allocate a blank bitmap
            ringEmptyBitmap = Bitmap.createBitmap(req.width, req.height, Bitmap.Config.ARGB_8888);

            // allocate the canvas to draw it on.
            ringEnptyCanvas = new Canvas(ringEmptyBitmap);

        }

        return alloc;
    }

    private RectF buildFatRect(BuildRequestData req) {
        return new RectF(-RECT_FAT, -RECT_FAT, req.width + RECT_FAT, req.height + RECT_FAT);
    }

    private RectF buildRingDrawRect(BuildRequestData req) {
        return new RectF(0, 0, req.width, req.height);
    }

}
