package com.amazon.tv.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

/** A background that fades a new image, with an optional overlay on it, in over the old one. */
public class FadeInBackgroundDrawable extends TransitionDrawable {
    private final int mDurationMs;

    public FadeInBackgroundDrawable(Drawable from, Drawable to, Drawable overlay, int durationMs) {
        super(new Drawable[] {from, overlay == null ? to : new LayerDrawable(new Drawable[] {to, overlay})});
        mDurationMs = durationMs;
    }

    public void startFadeIn() {
        startTransition(mDurationMs);
    }

    /** Stops the fade and lets go of the window it drew on. */
    public void release() {
        resetTransition();
        setCallback(null);
    }
}
