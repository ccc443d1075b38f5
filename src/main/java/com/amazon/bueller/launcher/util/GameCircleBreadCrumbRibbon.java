package com.amazon.bueller.launcher.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.gamecircle.ui.R;
import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.util.DefaultInterpolator;
import com.amazon.tv.view.LinearLayoutLTR;

import java.text.NumberFormat;

/**
 *
 *GameCircleBreadCrumbRibbon is the view used for the animated GameCircle 
 *New UI breadcrumb bar.
 *This layout contains an icon to show the current category, whose name is on 
 *the text view. The right side is dedicated to the number of total items in this category.
 */

public class GameCircleBreadCrumbRibbon  extends LinearLayoutLTR{
	/*
	 * Animation sequence constants and settings:
	 */
	private static int sAnimationInMS;
	private static int sDelayInMS;
	private static int sAnimationOutMS;
	private static final float IMAGE_ALPHA_OPAQUE = 1.0f;
	private static final float IMAGE_ALPHA_CLEAR = 0.0f;
	
	/*
	 * Transition title and data:
	 */
	private TextView mCategoryNameTextView;
	private	String mCategoryName;
	private TextView mCategoryItemNumberViewNumerator; //item number
	private TextView mCategoryItemNumberViewSeparator; //the "/" character 
	private TextView mCategoryItemNumberViewDenominator; //total items in category
	private float mInvisibleOffset;
	private int mTotalItemsInCategory;
	private int mCurrentItemNumInCategory;
	private ImageView mIconView;
	private int mAnimationSegmentDuration;
	private int mLastNumeratorShown = -1;
	private int mLastDenominatorShown = -1;
	private NumberFormat mNumberFormatter = null;
	
    /**
     *
    * Constructors for inflation
     */
    public GameCircleBreadCrumbRibbon(Context context) {
        super(context);
    }
    public GameCircleBreadCrumbRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GameCircleBreadCrumbRibbon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void measureView(View view) {
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
    	
    	int maxWidth = MeasureSpec.makeMeasureSpec(
    		getMeasuredWidth(), MeasureSpec.AT_MOST);
    	int maxHeight = MeasureSpec.makeMeasureSpec(
    		getMeasuredHeight(), MeasureSpec.EXACTLY);
    	
    	maxWidth = (lp != null && lp.width >= 0) 
    		? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
    		: maxWidth;
    	
    	maxHeight = (lp != null && lp.height >= 0) 
    		? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
    		: maxHeight;
    	
    	view.measure(maxWidth, maxHeight);
    }
    
    private void setViewText(TextView view, CharSequence text) {
    	if (view != null && text != null && !text.equals(view.getText())) {
	    	view.setText(text);
	    	view.forceLayout();
	    	measureView(view);
    	}
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}
    
    @Override
    protected void onFinishInflate() {
        Resources res = getContext().getResources();
		
        sAnimationInMS = LauncherLibrarySettings.getInstance().getAnimInt(AnimValuesUI.BREADCRUMB_APPEAR_DURATION);
        sAnimationOutMS = LauncherLibrarySettings.getInstance().getAnimInt(AnimValuesUI.BREADCRUMB_VANISH_DURATION);
	    sDelayInMS = res.getInteger(R.integer.bread_crumb_animation_delay_ms);

        mCategoryNameTextView = (TextView) findViewById(R.id.ribbon_category_name_view);
        mIconView = (ImageView) findViewById(R.id.ribbon_icon_view_image);
        mCategoryItemNumberViewNumerator = (TextView) findViewById(R.id.ribbon_item_number_view_numerator);
        mCategoryItemNumberViewSeparator = (TextView) findViewById(R.id.ribbon_item_number_view_separator);
        mCategoryItemNumberViewDenominator = (TextView) findViewById(R.id.ribbon_item_number_view_denominator);
        mInvisibleOffset = res.getDimension(R.dimen.breadcrumb_left_invisible_value);
        mAnimationSegmentDuration = res.getInteger(R.integer.global_nav_bar_icon_segment_ms);
        mIconView.setTranslationY(mInvisibleOffset + mIconView.getHeight() / 2);
        mIconView.setAlpha(IMAGE_ALPHA_CLEAR);
    }
    
    /**
     * Sets the name of the browsed category ribbon
     * 
     * @param categoryName
     */
    public void setCategoryName(String categoryName) {
    	mCategoryName = categoryName;
    	setViewText(mCategoryNameTextView, mCategoryName);
    }
    
    /**
     * Sets the number of items on screen that are in the browsed category.
     * @param numTitlesInCategory
     */
    public void setNumTitlesInCategory(int numTitlesInCategory) {
    	mTotalItemsInCategory = numTitlesInCategory;
    }
    
    /**
     * Sets the item's index in the category.
     * 
     * @param itemIndexInCategory
     */
    public void setItemIndexInCategory(int itemIndexInCategory) {
    	mCurrentItemNumInCategory = itemIndexInCategory + 1;    	
    }
    
    /**
     * Sets the drawable icon of the category browsed
     * 
     * @param iconDrawable
     */
    public void setIconDrawable(Drawable iconDrawable) {
    	mIconView.setImageDrawable(iconDrawable);
    }
    
    /**
     * When transition is done. sets the breadcrumb visible and checks if the view text
     * is shown correctly.
     */
    public void displayUiNavigationState() {
    	
    	if (!mCategoryNameTextView.getText().equals(mCategoryName)) {
    		setViewText(mCategoryNameTextView, mCategoryName);
    	}
    	
		if (mTotalItemsInCategory > 0) {
			setNumbersInRibbon();
		} else if (mTotalItemsInCategory == 0){
			setViewText(mCategoryItemNumberViewNumerator, "0");
			setViewText(mCategoryItemNumberViewDenominator, "0");
			mLastNumeratorShown = 0;
			mLastDenominatorShown = 0;
		}
		setVisibility(VISIBLE);
    }
    
    /**
     * Sets breadcrumb bar visible, during UI transitions,
     * optionally fading the whole ribbon in.
     * 
     */
    public void display(boolean animate){
    	setViewText(mCategoryNameTextView, mCategoryName);
		if (mTotalItemsInCategory > 0) {
			setNumbersInRibbon();
		} else if (mTotalItemsInCategory == 0){
			setViewText(mCategoryItemNumberViewNumerator, "0");
			setViewText(mCategoryItemNumberViewDenominator, "0");
			mLastNumeratorShown = 0;
			mLastDenominatorShown = 0;
		}
        setVisibility(VISIBLE);
        if (!animate) {
            setAlpha(1.0f);
        } else {

        	setAlpha(0.0f);
        	animate()
        	.alpha(1.0f)
        	.setDuration(sAnimationInMS)
        	.setStartDelay(sDelayInMS);
        }
    }
    
    /**
     * sets breadcrumb ribbon invisible by fading out the whole ribbon; 
     * when animated, the icon is hidden when the animation begins
     * @param animate
     */
    public void hide(boolean animate){
        if (!animate) {
        	setAlpha(0.0f);
        	if (animate() != null) {
        		animate().cancel();
        	}
        } else {
        	hideIcon();
            animate()
            .alpha(0.0f)
            .setDuration(sAnimationOutMS)
            .setStartDelay(0);
        }
    }
    
    /**
     * hides the icon
     */
    public void hideIcon() {
    	if (mIconView != null) {
    		mIconView.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * sets the icon visible
     */
    public void showIcon(){
    	if (mIconView != null) {
    		mIconView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * animates the icon to stay up
     * Needs to be visible first,
     * returns translation property to zero, point where it doesn't move from
     * opacity is set to opaque.
     */
    public void animateIconUp() {
    	if (mIconView != null) {
    		showIcon();
    		mIconView.animate()
    	    .setListener(null)
    	    .translationY(0.0f)
    	    .alpha(IMAGE_ALPHA_OPAQUE)
    	    .setInterpolator(new DefaultInterpolator())
    	    .setDuration(mAnimationSegmentDuration);
    	}
    }
    
    /**
     * sets all item numbering visiblity 
     */
    public void setItemNumberVisiblity(int visibility) {
	    mCategoryItemNumberViewNumerator.setVisibility(visibility);
	    mCategoryItemNumberViewSeparator.setVisibility(visibility);
	    mCategoryItemNumberViewDenominator.setVisibility(visibility);
	
    }
    
    /**
     * Animates icon downwards and fades out it's image
     */
    public void animateIconDown(final BreadCrumbAnimationListener listener) {
		if (mIconView != null) {
			showIcon();
			mIconView.animate()
		    .translationY(mInvisibleOffset)
		    .alpha(IMAGE_ALPHA_CLEAR)
		    .setInterpolator(new DefaultInterpolator())
		    .setDuration(mAnimationSegmentDuration)
		    .setListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	if (listener != null ) {
	            		listener.animationEnd();
	            	}
	            }
		    });
		}
    }
    public interface BreadCrumbAnimationListener {
    	public void animationEnd();
    }
    
    private void setNumbersInRibbon() {
    	if (mLastNumeratorShown != mCurrentItemNumInCategory) {
	    	if (mNumberFormatter == null) {
	        	mNumberFormatter = NumberFormat.getNumberInstance();
	        }
    		mLastNumeratorShown = mCurrentItemNumInCategory;
    		setViewText(mCategoryItemNumberViewNumerator, mNumberFormatter.format(mCurrentItemNumInCategory));
    	}
    	
    	if (mLastDenominatorShown != mTotalItemsInCategory) {
    		if (mNumberFormatter == null) {
    			mNumberFormatter = NumberFormat.getNumberInstance();
    		}
    		mLastDenominatorShown = mTotalItemsInCategory;
    		setViewText(mCategoryItemNumberViewDenominator, mNumberFormatter.format(mTotalItemsInCategory));
    	}
    }
}
