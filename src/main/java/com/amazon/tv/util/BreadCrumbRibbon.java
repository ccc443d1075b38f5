/*
 * Draws a ribbon with a category name, an optional icon and an item position such as 3 / 120, and
 * fades itself in and out with its view animator. Text updates skip unchanged values: numbers are
 * compared with the last pair written, and text with the view's current text. After the first
 * layout, onMeasure stops measuring children, and setViewText measures a changed child directly.
 * This lasts until a name or inset change clears mMeasuredChildren. A name inset shifts the whole
 * ribbon left by the pixel width of the name's first characters.
 */
package com.amazon.tv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.uilibrary.R;
import com.amazon.tv.view.LinearLayoutLTR;

import java.text.NumberFormat;

/**
 * Ribbon showing the current category name, an optional icon and the position of the
 * current item within the category.
 */
public class BreadCrumbRibbon extends LinearLayoutLTR {
    private static final float IMAGE_ALPHA_CLEAR = 0f;
    private static final float IMAGE_ALPHA_OPAQUE = 1f;
    /**
     * Static, so every instance shares the durations last loaded by onFinishInflate.
     */
    private static int sAnimationInMS;
    private static int sAnimationOutMS;
    private static int sDelayInMS;

    private int mAnimationSegmentDuration;
    /**
     * Vertical offset where the icon sits hidden; animateIconDown moves it there and animateIconUp
     * moves it back to zero.
     */
    private float mInvisibleOffset;
    private TextView mCategoryNameTextView;
    private TextView mCategoryItemNumberViewNumerator;
    private TextView mCategoryItemNumberViewSeparator;
    private TextView mCategoryItemNumberViewDenominator;
    private ImageView mIconView;

    /**
     * Default-locale formatter, used only for values of 1000 or more.
     */
    private static final NumberFormat sFormatter = NumberFormat.getNumberInstance();

    private String mCategoryName;
    private int mTotalItemsInCategory;
    private int mCurrentItemNumInCategory;
    /**
     * Always between 0 and the name length, because setCategoryName clamps it.
     */
    private int mCategoryNameInsetCharCount;

    /**
     * -1 differs from the initial count of 0, so the first setNumbersInRibbon writes both numbers.
     */
    private int mLastNumeratorShown = -1;
    private int mLastDenominatorShown = -1;

    /**
     * False until the first layout, and again after each name or inset change, letting onMeasure
     * run the normal child measurement.
     */
    private boolean mMeasuredChildren = false;
    private boolean mIconEnabled;

    public BreadCrumbRibbon(Context context) {
        super(context);
        // The icon is off by default. The hidden starting offset in onFinishInflate applies only
        // if the icon is already enabled when inflation finishes.
        mIconEnabled = false;
    }

    public BreadCrumbRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconEnabled = false;
    }

    public BreadCrumbRibbon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIconEnabled = false;
    }

    public void setIconEnabled(boolean iconEnabled) {
    	mIconEnabled = iconEnabled;
    }
    
    /**
     * Gives the child at most the ribbon's width and exactly its height, unless its layout params
     * set a fixed size. MATCH_PARENT and WRAP_CONTENT are negative and fall back to those
     * defaults.
     */
    private void measureView(View v) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        // measure child
        if (lp != null && lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        if (lp != null && lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }

        v.measure(widthSpec, heightSpec);
    }

    private void setViewText(TextView tv, CharSequence s) {
        // A null view, null text or unchanged text is ignored, so repeated calls do not force
        // layouts.
        if (tv != null && s != null && !s.equals(tv.getText())) {
            tv.setText(s);
            // Remeasures just this child, since onMeasure no longer measures children once
            // mMeasuredChildren is set.
            tv.forceLayout();
            measureView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasuredChildren) {
            //only measure if not done already
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // width of ribbon is fixed
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The ribbon always takes the spec sizes whatever the spec mode, so its own size never
        // depends on its children.
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // set flag so children won't be measured again
        mMeasuredChildren = true;
    }

    @Override
    protected void onFinishInflate() {
        Resources r = getContext().getResources();
        sAnimationInMS = LauncherLibrarySettings.getInstance().getAnimInt("Breadcrumb_Appear_Animation_Duration_(ms)");
        sAnimationOutMS = LauncherLibrarySettings.getInstance().getAnimInt("Breadcrumb_Vanish_Animation_Duration_(ms)");
        sDelayInMS = r.getInteger(R.integer.bread_crumb_animation_delay_ms);
        mCategoryNameTextView = (TextView) findViewById(R.id.ribbon_category_name_view);
        mIconView = (ImageView) findViewById(R.id.ribbon_icon_view_image);
        mCategoryItemNumberViewNumerator = (TextView) findViewById(R.id.ribbon_item_number_view_numerator);
        mCategoryItemNumberViewSeparator = (TextView) findViewById(R.id.ribbon_item_number_view_separator);
        mCategoryItemNumberViewDenominator = (TextView) findViewById(R.id.ribbon_item_number_view_denominator);
        mInvisibleOffset = r.getDimension(R.dimen.breadcrumb_left_invisible_value);
        mAnimationSegmentDuration = r.getInteger(R.integer.global_nav_bar_icon_segment_ms);

        if (mIconEnabled) {
        	// Starts the icon below by the hidden offset plus half its current height, fully
        	// transparent, ready for animateIconUp.
        	mIconView.setTranslationY(mInvisibleOffset + mIconView.getHeight() / 2);
        	mIconView.setAlpha(IMAGE_ALPHA_CLEAR);
        }
    }

    public void setTranslateLeftCharCount(int characters) {
        // Keeps the stored name and changes only the inset.
        setCategoryName(mCategoryName, characters);
    }

    public void setCategoryName(String categoryName) {
        setCategoryName(categoryName, mCategoryNameInsetCharCount);
    }

    public void setNumTitlesInCategory(int itemsInCategory) {
        mTotalItemsInCategory = itemsInCategory;
    }

    public void setItemIndexInCategory(int index) {
        // Stores a one-based position, so index 0 shows as 1.
        mCurrentItemNumInCategory = index + 1;
    }

    public void setIconDrawable(Drawable iconDrawable) {
    	if (mIconEnabled) {
    		mIconView.setImageDrawable(iconDrawable);
    	}
    }
    
    /**
     * Same content refresh as display, but alpha and animation are left untouched.
     */
    public void displayUiNavigationState() {
    	setCategoryName(mCategoryName);
    	
    	// A negative total leaves the numbers as they were.
    	if (mTotalItemsInCategory > 0) {
    		setNumbersInRibbon();
    	} else if (mTotalItemsInCategory == 0) {
    		setViewText(mCategoryItemNumberViewNumerator, "0");
    		setViewText(mCategoryItemNumberViewDenominator, "0");
    		mLastNumeratorShown = 0;
            mLastDenominatorShown = 0;
    	}
    	
    	setVisibility(View.VISIBLE);
    	
    }

    public void display(boolean animate) {
        // update category name
        setCategoryName(mCategoryName);

        // set numbers
        if (mTotalItemsInCategory > 0) {
            setNumbersInRibbon();
        } else if (mTotalItemsInCategory == 0) {
            setViewText(mCategoryItemNumberViewNumerator, "0");
            setViewText(mCategoryItemNumberViewDenominator, "0");

            // keep last shown values in sync since setNumbersInRibbon is skipped here
            mLastNumeratorShown = 0;
            mLastDenominatorShown = 0;
        }

        setVisibility(View.VISIBLE);
        
        // show ribbon with animation configuration
        if (!animate) {
            // Cancelling stops a running fade-out, which would otherwise lower the alpha back
            // to zero.
            animate().cancel();
            setAlpha(IMAGE_ALPHA_OPAQUE);
        } else {
            // Starts from transparent so the fade always covers the full range, after the shared
            // start delay.
            setAlpha(IMAGE_ALPHA_CLEAR);
            animate().alpha(IMAGE_ALPHA_OPAQUE)
                     .setDuration(sAnimationInMS)
                     .setStartDelay(sDelayInMS);
        }
    }

    public void hide(boolean animate) {
        // hide ribbon with animation configuration
        if (!animate) {
            // Alpha is set before cancelling, so a running fade stops and the ribbon stays
            // transparent.
            setAlpha(IMAGE_ALPHA_CLEAR);
            if (animate() != null) {
                animate().cancel();
            }
        } else {
        	// The icon disappears at once instead of fading with the ribbon.
        	hideIcon();
            // The start delay is reset because the view's animator otherwise keeps the delay set
            // by display.
            animate().alpha(IMAGE_ALPHA_CLEAR).setDuration(sAnimationOutMS).setStartDelay(0);
        }
        
    }
    
    public void hideIcon() {
    	if (mIconEnabled && mIconView != null) {
    		mIconView.setVisibility(View.INVISIBLE);
    	}
    }
    
    public void showIcon() {
    	if (mIconEnabled && mIconView != null) {
    		mIconView.setVisibility(View.VISIBLE);
    	}
    }
    
    public void animateIconUp() {
    	if (mIconEnabled && mIconView != null) {
    		showIcon();
    		// Clearing the listener stops the one left by animateIconDown from calling
    		// animationEnd again when this animation ends.
    		mIconView.animate()
		  		.setListener(null)
		    	.translationY(0f)
		    	.alpha(IMAGE_ALPHA_OPAQUE)
		    	.setInterpolator(new DefaultInterpolator())
		    	.setDuration(mAnimationSegmentDuration);
	    }
    }
    
    public void setItemNumberVisiblity(int visiblity) {
    	mCategoryItemNumberViewNumerator.setVisibility(visiblity);
    	mCategoryItemNumberViewSeparator.setVisibility(visiblity);
    	mCategoryItemNumberViewDenominator.setVisibility(visiblity);
    }
    
    /**
     * Runs even when the icon is disabled, but showIcon then does nothing. With no icon view, the
     * listener is called at once so callers can still chain on it.
     */
    public void animateIconDown(final BreadCrumbAnimationListener listener) {
    	if (mIconView != null) {
    		showIcon();
    		mIconView.animate().translationY(mInvisibleOffset)
    						   .alpha(IMAGE_ALPHA_CLEAR)
    						   .setInterpolator(new DefaultInterpolator())
    						   .setDuration(mAnimationSegmentDuration) 
    		 				   .setListener(new AnimatorListenerAdapter() {
    		 					   
    		 					   	@Override
    		 						public void onAnimationEnd(Animator animation) {
    		 					   		if (listener != null) {
    		 					   			listener.animationEnd();
    		 					   		}
    		 					   	}
    		 					});
    	} else if (listener != null) {
    		listener.animationEnd();
    	}
    	
    }

    /**
     * Writes a number only if it differs from the last one written. Moving from item 3 of 120 to 4
     * of 120 updates only the numerator.
     */
    private void setNumbersInRibbon() {
        // update numerator
        if (mLastNumeratorShown != mCurrentItemNumInCategory) {
            mLastNumeratorShown = mCurrentItemNumInCategory;
            setViewText(mCategoryItemNumberViewNumerator, getPrettyString(mCurrentItemNumInCategory));
        }

        // update denominator
        if (mLastDenominatorShown != mTotalItemsInCategory) {
            mLastDenominatorShown = mTotalItemsInCategory;
            setViewText(mCategoryItemNumberViewDenominator, getPrettyString(mTotalItemsInCategory));
        }
    }

    private void setCategoryName(String categoryName, int insetCharCount) {
        boolean categoryNameChanged = false;
        boolean insetCharCountChanged = false;

        // Compares against what the text view shows; when equal, mCategoryName is not reassigned.
        if (!TextUtils.equals(mCategoryNameTextView.getText(), categoryName)) {
            categoryNameChanged = true;
        }

        // set category if changed
        if (categoryNameChanged) {
            mCategoryName = categoryName;
            mCategoryNameTextView.setText(categoryName);
            // A new name can change child widths, so onMeasure must measure the children again.
            mMeasuredChildren = false;
        }

        String displayName = (categoryName != null ? categoryName : "");
        // Clamps the inset to the name length: an inset of 10 on Movies becomes 6, and -2 becomes
        // 0.
        int validInsetCharCount = Math.max(0, Math.min(insetCharCount, displayName.length()));

        if (validInsetCharCount != mCategoryNameInsetCharCount) {
            insetCharCountChanged = true;
        }

        if (insetCharCountChanged) {
            mCategoryNameInsetCharCount = validInsetCharCount;
            mMeasuredChildren = false;
        }

        if (categoryNameChanged || insetCharCountChanged) {
            // shift the ribbon left by the width of the inset characters
            float translateLeft = mCategoryNameTextView.getPaint().measureText(displayName, 0, validInsetCharCount);
            setTranslationX(-translateLeft);
        }
    }

    private static String getPrettyString(int i) {
        // Example: 999 gives 999, while 1234 is grouped by the default locale, such as 1,234.
        return (i < 1000 ? Integer.toString(i) : sFormatter.format(i));
    }
    
    public interface BreadCrumbAnimationListener {
    	public void animationEnd();
    }
}
