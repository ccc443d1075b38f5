/*
 * Hosts rows that each hold a paging carousel, and passes image loading, show and hide calls on to
 * every nested carousel found under the paging_carousel_id view id. While load status logging is
 * on, each draw checks whether every nested PagingCarouselView reports its images loaded. It logs
 * once, when that state changes from not loaded to loaded. A new adapter clears the flag so the
 * log can fire again. Enter and center keys are left unhandled so the children receive them.
 */
package com.amazon.bueller.launcher.ui.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.bueller.launcher.R;
import com.amazon.bueller.launcher.ui.carousel.CarouselView;
import com.amazon.bueller.launcher.ui.carousel.adapter.CarouselAdapter;
import com.amazon.bueller.launcher.ui.carousel.adapter.CarouselAdapter2D;
import com.amazon.bueller.launcher.ui.list.OnCategoryChangeListener;

/**
 * 2 Dimensional CarouselView whose children contain paging carousels.
 * 
 */
public class CarouselView2D extends CarouselView<CarouselAdapter2D> {
	
	/**
	 * Loaded state as of the last check; it is updated only while load status logging is enabled.
	 */
	private boolean mAllImagesLoaded = false;
	
	public CarouselView2D(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CarouselView2D(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Returns false when there are no children. Otherwise it returns true unless some child's
	 * PagingCarouselView reports images not loaded. A child with no view under that id, or with a
	 * view of another type, does not block the result.
	 */
	protected boolean allImagesLoaded() {
		boolean loaded = false;
		
		if (getChildCount() != 0) {
			loaded = true;
			
			for (int i = 0; i < getChildCount(); i++) {
				final View view = getChildAt(i);
				final View paging = view.findViewById(R.id.paging_carousel_id);
				
				if (paging != null && paging instanceof PagingCarouselView) {
					final PagingCarouselView carousel = (PagingCarouselView) paging;
					
					if (carousel != null && !carousel.getAllImagesLoaded()) {
						loaded = false;
						break;
					}
				}
			}
		}
		
		return loaded;
	}
	
	/**
	 * Called from this view's onDraw and from each nested PagingCarouselView's own check. It logs
	 * only on the false-to-true edge: for example, a previous false and a current true log once,
	 * and later checks that stay true log nothing.
	 */
	public void checkLoaded() {
		if (LauncherLibrarySettings.getInstance().logLoadStatus()) {
			final boolean wereImagesLoaded = mAllImagesLoaded;
			mAllImagesLoaded = allImagesLoaded();
			
			if (!wereImagesLoaded && mAllImagesLoaded) {
				logCarouselLoaded();
			}
		}
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		checkLoaded();
	}
	
	@Override
	public void setAdapter(final CarouselAdapter carouselAdapter) {
		super.setAdapter(carouselAdapter);
		
		// Cleared after the superclass installs the adapter, so the next complete load of the new
		// content is logged again.
		mAllImagesLoaded = false;
	}
	
	/**
	 * Category changes are not tracked at this level: the listener is dropped and the getter below
	 * returns null.
	 */
	@Override
	public void setOnCategoryChangeListener(final OnCategoryChangeListener categoryChangeListener) {
	}
	
	@Override
	public OnCategoryChangeListener getOnCategoryChangeListener() {
		return null;
	}
	
	@Override
	public void refreshImages() {
		//
		// No actual refreshing here, just force an update of the view.
		//
		requestUpdate();
	}
	
	@Override
	public void loadImages() {
		super.loadImages();
		
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			final View paging = view.findViewById(R.id.paging_carousel_id);
			
			if (paging != null) {
				// The cast assumes the view found under this id is a CarouselView; the same lookup
				// and cast are repeated in onShow and onHide.
				final CarouselView paginationView = (CarouselView<?>) paging;
				paginationView.loadImages();
			}
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			final View paging = view.findViewById(R.id.paging_carousel_id);
			
			if (paging != null) {
				final CarouselView paginationView = (CarouselView<?>) paging;
				paginationView.onShow();
			}
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			final View paging = view.findViewById(R.id.paging_carousel_id);
			
			if (paging != null) {
				final CarouselView paginationView = (CarouselView<?>) paging;
				paginationView.onHide();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean result;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			//
			// Don't handle enter or select for this.
			// The children will handle these.
			//
			result = false;
			break;
		
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
}
