/*
 * Shows a per-page window background and an optional overlay view background. When the page has
 * nothing ready to show, it falls back to the app background drawn by AppBackgroundManager. The
 * inner Background observes the page image, and an OverlayObserver observes the overlay image. A
 * state change in either calls updateBackground, which clears the page background and then shows
 * it, fades it in, or defers to the superclass. Activity start and stop pin and unpin the observed
 * images. mVisible, shared with Background, tells init whether to move those pins to new ids.
 */
package com.amazon.tv.sics;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.util.SicsObserver;
import com.amazon.tv.view.FadeInBackgroundDrawable;

/**
 * AppBackgroundManager that lets a page set its own window background image and an
 * optional overlay image on a view, falling back to the app background when the page
 * background is not ready.
 */
public class WindowBackgroundManager extends AppBackgroundManager {
    /**
     * Duration of the background fade in, used only when fade in is requested.
     */
    public static final int BACKGROUND_IMAGE_FADE_IN_MS = 1000;

    /**
     * Log tag used when a fade in is requested with no drawable to fade from.
     */
    private final String TAG = WindowBackgroundManager.class.getSimpleName();

    /**
     * Gates the lifecycle calls and setPageBackground. It is read from the static app setting at
     * construction and changed afterwards only by enable and disable.
     */
    private boolean mEnabled;
    private Background mPageBackground;
    /**
     * Shared with Background, which pins, unpins and releases image ids through it.
     */
    private ImageManager mImageManager;
    /**
     * True between onActivityStart and onActivityStop. Background.init reads it to decide whether
     * pins must move from the old image ids to the new ones.
     */
    private boolean mVisible;

    // whether the page background fades in from the app background when it appears
    private boolean mUseBackgroundFadeIn;

    /**
     * The image manager and page background are created when app backgrounds are enabled at
     * construction time, or later by enable() if they do not exist yet.
     */
    public WindowBackgroundManager(Window window) {
        super(window);
        mEnabled = AppBackgroundManager.isEnabled();
        if (mEnabled) {
            mImageManager = ImageManager.getInstance();
            mPageBackground = new Background(mImageManager);
        }
    }

    /**
     * Flips the flag that gates the lifecycle and setPageBackground calls, and creates the page
     * background if it does not exist yet; nothing is released here.
     */
    public void enable() {
        mEnabled = true;
        // Keeps an existing Background, so a disable then enable cycle does not drop the ids it
        // observes or the pins it holds.
        if (mPageBackground == null) {
            mImageManager = ImageManager.getInstance();
            mPageBackground = new Background(mImageManager);
        }
    }

    /**
     * Only clears the flag. Whatever is shown or pinned stays, and onActivityStop will not unpin
     * while disabled.
     */
    public void disable() {
        mEnabled = false;
    }
    
    @Override
    public void onActivityStart() {
        if (mEnabled) {
            // Set before pinning so that a setPageBackground made while started re-pins the new
            // ids.
            mVisible = true;
            super.onActivityStart();
            mPageBackground.pin();
        }
    }

    @Override
    public void onActivityStop() {
        if (mEnabled) {
            super.onActivityStop();
            mVisible = false;
            // Releases the pins taken in onActivityStart. Since mVisible is already false, a later
            // init will not pin.
            mPageBackground.unpin();
        }
    }
    
    public void onActivityDestroy() {
        if (mEnabled) {
            // Releases the background image only if setPageBackground asked for it, and releases
            // any fade drawable.
            mPageBackground.destroy();
        }
    }
    
    public void setPageBackground(IFileIdentifier backgroundImageId, Drawable backgroundDrawable, int overlayViewId, IFileIdentifier overlayImageId, Drawable overlayDrawable, boolean releaseBackgroundOnOnActivityDestroy, boolean useBackgrondFadeIn) {
        if (mEnabled) {
            // Kept on the manager because updateBackground, not init, chooses between show and
            // showWithFadeIn.
            mUseBackgroundFadeIn = useBackgrondFadeIn;
            mPageBackground.init(backgroundImageId, backgroundDrawable, overlayViewId, overlayImageId, overlayDrawable, releaseBackgroundOnOnActivityDestroy);
        }
    }
    
    /**
     * Same as the full overload with fade in turned off.
     */
    public void setPageBackground(IFileIdentifier backgroundImageId, Drawable backgroundDrawable, int overlayViewId, IFileIdentifier overlayImageId, Drawable overlayDrawable, boolean releaseBackgroundImageOnActivityDestroy) {
        setPageBackground(backgroundImageId,
                          backgroundDrawable,
                          overlayViewId,
                          overlayImageId,
                          overlayDrawable,
                          releaseBackgroundImageOnActivityDestroy,
                          false);
    }

    @Override
    protected void updateBackground() {
        // Clears the page background and overlay if they are shown. This way the superclass
        // fallback draws onto a cleared window and overlay view.
        mPageBackground.hide();
        if (mPageBackground.isReady()) {
            if (mUseBackgroundFadeIn) {
                // The current app background drawable is the starting image of the fade.
                mPageBackground.showWithFadeIn(AppBackgroundManager.getAppBackgroundDrawable());
            } else {
                mPageBackground.show();
            }
        } else {
            // The page has neither a loaded image nor a fallback drawable, so the app background
            // is used.
            super.updateBackground();
        }
    }
    
    /**
     * Observes the overlay image only to trigger redraws; Background reads the overlay drawable
     * itself when showing.
     */
    private class OverlayObserver extends SicsObserver {

        public OverlayObserver(ImageManager imageManager) {
            super(imageManager);
        }

        @Override
        protected boolean showImage() {
            WindowBackgroundManager.this.updateBackground();
            return true;
        }

        @Override
        protected void hideImage() {
            WindowBackgroundManager.this.updateBackground();
        }
    }

    /**
     * Holds one page's settings. Its own observed id is the background image, and mOverlayObserver
     * holds the overlay image id.
     */
    private class Background extends SicsObserver {
        private Drawable mBackgroundDrawable;
        private OverlayObserver mOverlayObserver;
        private Drawable mOverlayDrawable;
        private boolean mShown;
        private boolean mReleaseBackgroundOnActivityDestroy;
        private FadeInBackgroundDrawable mFadeInBackgroundDrawable;
        /**
         * Zero means no overlay view, so showOverlay does nothing.
         */
        private int mOverlayViewId = 0;

        public Background(ImageManager imageManager) {
            super(imageManager);
            mOverlayObserver = new OverlayObserver(imageManager);
        }

        public void init(IFileIdentifier backgroundImageId, Drawable backgroundDrawable, int overlayViewId, IFileIdentifier overlayImageId, Drawable overlayDrawable, boolean releaseBackgroundOnActivityDestroy) {
            
            // unpin if visible
            if (WindowBackgroundManager.this.mVisible) {
                // Unpins the ids about to be replaced, because unpin later only sees the new ones.
                unpin();
            }

            mBackgroundDrawable = backgroundDrawable;

            // set drawable for overlay
            mOverlayViewId = overlayViewId;
            mOverlayObserver.observeImageState(overlayImageId);
            mOverlayDrawable = overlayDrawable;

            mReleaseBackgroundOnActivityDestroy = releaseBackgroundOnActivityDestroy;

            // make sure to unshow before we try to load image
            mShown = false;

            observeImageState(backgroundImageId);
            
            // re-pin if visible
            if (WindowBackgroundManager.this.mVisible) {
                // Example: while started, with old id A and new id B, A is unpinned above and B is
                // pinned here.
                pin();
            }

            // if drawables are ready to go show them
            if (isReady()) {
                // Shows at once when a fallback drawable was given or the image is loaded;
                // otherwise nothing is shown from here.
                WindowBackgroundManager.this.updateBackground();
            }
        }

        /**
         * A loaded image wins over the fallback. An unloaded id with a fallback drawable is ready
         * and shows the fallback. With no fallback and no loaded image, updateBackground shows the
         * app background.
         */
        public boolean isReady() {
            return isDrawableReady() || mBackgroundDrawable != null;
        }

        public void show() {
            // show background
            Drawable background;
            if (isDrawableReady()) {
                background = getObservingImage().getDrawable();
            } else {
                background = mBackgroundDrawable;
            }
            
            WindowBackgroundManager.this.setBackground(background);
            // show overlay
            Drawable overlay;
            // Same rule for the overlay: the loaded overlay image first, else the fallback overlay
            // drawable. If that is null, the overlay view is cleared.
            if (mOverlayObserver.isDrawableReady()) {
                overlay = mOverlayObserver.getObservingImage().getDrawable();
            } else {
                overlay = mOverlayDrawable;
            }
            showOverlay(overlay);

            mShown = true;
        }
        
        /**
         * Three cases. A loaded image with nothing to fade from is shown plainly. A loaded,
         * non-null image is blended from drawableToFadeInFrom over BACKGROUND_IMAGE_FADE_IN_MS.
         * Anything else shows the fallback drawable and overlay at once.
         */
        public void showWithFadeIn(Drawable drawableToFadeInFrom) {
            Drawable overlay;
            if (mOverlayObserver.isDrawableReady()) {
                overlay = mOverlayObserver.getObservingImage().getDrawable();
            } else {
                overlay = mOverlayDrawable;
            }
            if (isDrawableReady() && drawableToFadeInFrom == null) {
                Log.e(WindowBackgroundManager.this.TAG, "Can't fade in window's background image since drawableToFadeInFrom is NULL!");
                //just show without fade in(won't be as pretty, but it will do)
                show();
            } else if (isDrawableReady() && getObservingImage().getDrawable() != null) {
                // Releases the previous fade drawable before replacing it, since destroy only
                // releases the latest one.
                if (mFadeInBackgroundDrawable != null) {
                    mFadeInBackgroundDrawable.release();
                }
                // In this case the overlay goes into the fade drawable instead of onto the overlay
                // view.
                mFadeInBackgroundDrawable = new FadeInBackgroundDrawable(drawableToFadeInFrom, 
                                                                         getObservingImage().getDrawable(),
                                                                         overlay,
                                                                         BACKGROUND_IMAGE_FADE_IN_MS);
                WindowBackgroundManager.this.setBackground(mFadeInBackgroundDrawable);
                mFadeInBackgroundDrawable.startFadeIn();
                
            } else {
                WindowBackgroundManager.this.setBackground(mBackgroundDrawable);
                showOverlay(overlay);
            }
            mShown = true;
        }
        
        public void hide() {
            // This guard keeps a page that is not shown from clearing a background the superclass
            // has set.
            if (mShown) {
                WindowBackgroundManager.this.setBackground(null);
                showOverlay(null);
                mShown = false;
            }
        }

        public void pin() {
            // Null ids are skipped, since a page may have no background or no overlay image id.
            if (getObservingImageId() != null) {
                mImageManager.pinImage(getObservingImageId());
            }
            if (mOverlayObserver.getObservingImageId() != null) {
                mImageManager.pinImage(mOverlayObserver.getObservingImageId());
            }
        }

        public void unpin() {
            if (getObservingImageId() != null) {
                mImageManager.unPinImage(getObservingImageId());
            }
            if (mOverlayObserver.getObservingImageId() != null) {
                mImageManager.unPinImage(mOverlayObserver.getObservingImageId());
            }
        }

        public void destroy() {
            // Only the background image can be released here, never the overlay image.
            if (mReleaseBackgroundOnActivityDestroy && getObservingImageId() != null) {
                mImageManager.releaseImage(getObservingImageId());
            }
            if (mFadeInBackgroundDrawable != null) {
                mFadeInBackgroundDrawable.release();
            }
        }

        private void showOverlay(Drawable drawable) {
            // Skips when no overlay view id was set or no view with that id is found.
            if (mOverlayViewId != 0) {
                View overlayView = WindowBackgroundManager.this.findViewById(mOverlayViewId);
                if (overlayView != null) {
                    overlayView.setBackground(drawable);
                }
            }
        }

        @Override
        protected boolean showImage() {
            // Any state change of the background image re-runs the full choice in
            // updateBackground.
            WindowBackgroundManager.this.updateBackground();
            return true;
        }

        @Override
        protected void hideImage() {
            WindowBackgroundManager.this.updateBackground();
        }
    }
}
