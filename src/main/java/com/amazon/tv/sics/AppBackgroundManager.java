package com.amazon.tv.sics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

/**
 * Shows the application's background on a window while its activity is started. Backgrounds are
 * enabled once the application registered its images (and so made the image cache).
 */
public class AppBackgroundManager {
    private static Drawable sAppBackground;

    private final Window mWindow;

    public AppBackgroundManager(Window window) {
        mWindow = window;
    }

    /** Makes the image cache that backgrounds load through, and enables backgrounds. */
    public static void registerResourceImages(Context context) {
        ImageManager.init(context);
    }

    public static boolean isEnabled() {
        return ImageManager.getInstance() != null;
    }

    /** The background shared by the application's windows; null shows none. */
    public static Drawable getAppBackgroundDrawable() {
        return sAppBackground;
    }

    public void onActivityStart() {
        updateBackground();
    }

    public void onActivityStop() {
    }

    protected void updateBackground() {
        setBackground(getAppBackgroundDrawable());
    }

    protected void setBackground(Drawable background) {
        mWindow.setBackgroundDrawable(background);
    }

    protected View findViewById(int id) {
        return mWindow.findViewById(id);
    }
}
