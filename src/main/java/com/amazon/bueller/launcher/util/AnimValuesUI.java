/*
 * Loads launcher animation durations and start offsets from app resources into the shared
 * LauncherLibrarySettings singleton, each under a string key constant. init must run before other
 * code calls getAnimInt with these keys, since the values exist only after it registers them.
 */
package com.amazon.bueller.launcher.util;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.bueller.launcher.R;

public class AnimValuesUI {
	public static final int ANIMATION_REQUEST_RESTART = 2;
	
	/*
	 * Keys of the animation values registered in LauncherLibrarySettings.
	 */
	public static final String BREADCRUMB_APPEAR_DURATION = "Breadcrumb_Appear_Animation_Duration_(ms)";
	public static final String CAROUSEL_VIEW_FADE_DURATION = "Carousel_View_Fade_Duration_(ms)";
	public static final String ONE_D_TO_LIST_FADE_DURATION = "1D_to_List_Fade_Duration_(ms)";
	public static final String BREADCRUMB_VANISH_DURATION = "Breadcrumb_Vanish_Animation_Duration_(ms)";
	public static final String ONE_D_TO_LIST_SLIDE_DURATION = "1D_to_List_-_Slide_Duration_(ms)";
	public static final String ONE_D_TO_LIST_LIST_START_X = "1D_to_List_-_List_Starting_X_(dp)";
	public static final String CAROUSEL_1D_STARTING_X = "List_to_1D_-_1D_Starting_x_(dp)";
	public static final String ZOOM_LIST_DURATION_MS = "List_to_1D_-_Duration_(ms)";
	public static final String GLOBAL_NAV_ANIMATION_LATENCY_CORRECTION_MS = "Global_Nav_-_Duration_to_leave_icon_visible_after_animation_(ms)";
	
	
	/**
	 * Registration order matters: the breadcrumb vanish entry reads back a value that an earlier
	 * line in this method stores.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		LauncherLibrarySettings settings = LauncherLibrarySettings.getInstance();
		
		settings.addAnimInt(BREADCRUMB_APPEAR_DURATION, res.getInteger(R.integer.bread_crumb_animation_duration_ms));
		settings.addAnimInt(CAROUSEL_VIEW_FADE_DURATION, res.getInteger(R.integer.carousel_view_fade_duration));
		// Half the zoom list duration, using integer division: 400 ms gives 200 ms, and 401 ms
		// also gives 200 ms.
		settings.addAnimInt(ONE_D_TO_LIST_FADE_DURATION, res.getInteger(R.integer.zoom_list_duration_ms) / 2);
		// Must stay after the fade entry above, because it copies that stored value rather than
		// reading a resource.
		settings.addAnimInt(BREADCRUMB_VANISH_DURATION, settings.getAnimInt(ONE_D_TO_LIST_FADE_DURATION)); //keep these durations in sync
		// Same half as the fade, so fade plus slide equals the full duration when it is even.
		settings.addAnimInt(ONE_D_TO_LIST_SLIDE_DURATION, res.getInteger(R.integer.zoom_list_duration_ms) / 2);
		// getDimension returns a float already scaled to pixels for the display density.
		settings.addAnimPixel(ONE_D_TO_LIST_LIST_START_X, res.getDimension(R.dimen.zoom_list_start_x));
		settings.addAnimPixel(CAROUSEL_1D_STARTING_X, res.getDimension(R.dimen.carousel_1d_starting_x));
		settings.addAnimInt(ZOOM_LIST_DURATION_MS, res.getInteger(R.integer.zoom_list_duration_ms));
		settings.addAnimInt(GLOBAL_NAV_ANIMATION_LATENCY_CORRECTION_MS, res.getInteger(R.integer.global_nav_animation_latency_correction_ms));

	}
}
