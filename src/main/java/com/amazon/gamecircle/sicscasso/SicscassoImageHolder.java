/*
 * Binds a view to an image request. The identifier is kept as a view tag under key, so it travels
 * with the view when the view is recycled. Subclasses decide in onDrawableReady how a ready
 * drawable is applied.
 */
package com.amazon.gamecircle.sicscasso;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class SicscassoImageHolder<T extends View> {

    protected T view;
    protected int key;

    public SicscassoImageHolder(final T view, final int key) {
        this.view = view;
        this.key = key;
    }

    protected void setDrawable(Drawable drawable)  {
        onDrawableReady(view, drawable);
    }

    public String getIdentifier() {
        // The cast requires the tag under key to be a String or null.
        return (String)view.getTag(key);
    }

    public void setIdentifier(String identifer)
    {
        view.setTag(key, identifer);
    }

    public abstract void onDrawableReady(final T targetView, final Drawable drawable);
}
