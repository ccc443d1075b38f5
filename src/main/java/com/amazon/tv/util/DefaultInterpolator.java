package com.amazon.tv.util;

import android.view.animation.DecelerateInterpolator;

/** The library's interpolator for view animations: fast start, slowing to the end. */
public class DefaultInterpolator extends DecelerateInterpolator {
}
