/*
 * Lays the adapter's views out in one horizontal row around the selected item and moves the
 * selection with the D-pad. Any adapter change, and any new adapter, goes through rebuild. Rebuild
 * drops and recreates every child view, then re-selects a position clamped to the new count.
 * Children are laid out at the left edge and then moved by translation and scale: the selected
 * item sits at its offset, and the others follow to the right and precede to the left. When the
 * adapter is a CarouselAdapter1D, it is told of removals, additions, selection, clicks, keys and
 * per-item setup, and it supplies the padding around each view.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;

/**
 * A horizontal carousel: the adapter's item views in one row, the selected one at the selection
 * offset from the left edge and the others, scaled down, beside it. Left and right move the
 * selection; center, enter or a click on an item clicks it. With a {@link CarouselAdapter1D}, the
 * adapter hears of items added, selected, set up and clicked.
 */
public class CarouselView1D extends CarouselView<Adapter> {
    /**
     * The adapter is kept here rather than in the AdapterView base, so every count and item lookup
     * in this class goes through this field.
     */
    private Adapter mAdapter;
    /**
     * The index of the selected child; it must be below the child count before it is used with
     * getChildAt.
     */
    private int mSelected = INVALID_POSITION;
    private float mUnselectedItemScale = 1f;
    private int mContentSize;
    private float mSpacing;
    private float mSelectionOffset;
    private boolean mEntered;
    /**
     * Any data change or invalidation recreates every child view, not just the changed ones.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CarouselView1D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView1D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Descendants never take focus, so the keys go to this view's onKeyDown instead of to an
        // item view.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
    }

    public void setUnselectedItemScale(float scale) {
        mUnselectedItemScale = scale;
        requestLayout();
    }

    /** The height of the items, in pixels. */
    public void setContentSize(int size) {
        mContentSize = size;
        requestLayout();
    }

    public void setSpacing(float spacing) {
        mSpacing = spacing;
        requestLayout();
    }

    /** Where the selected item starts, in pixels from the left padding. */
    public void setSelectionOffset(float offset) {
        mSelectionOffset = offset;
        requestLayout();
    }

    /** The carousel comes on screen. */
    public void onShow() {
        setVisibility(VISIBLE);
    }

    /** The user enters the carousel: it takes the focus, now or once it has items. */
    public void onEnter() {
        mEntered = true;
        requestFocus();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed, so later changes to that adapter no longer
        // rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    private CarouselAdapter1D<?> listener() {
        return mAdapter instanceof CarouselAdapter1D ? (CarouselAdapter1D<?>) mAdapter : null;
    }

    /** Makes one item view per adapter item, keeping the selected position where it can. */
    private void rebuild() {
        CarouselAdapter1D<?> listener = listener();
        // Walking from the last child down to the first reports removals highest index first, so
        // each reported position is still valid for a listener that removes its own views by
        // index.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (listener != null) {
                listener.onCarouselItemViewDetached(this, getChildAt(i));
                listener.onCarouselItemRemoved(this, i);
            }
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            // The position is fixed per listener, so a click on a child selects that child and
            // then clicks it.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    clickSelected();
                }
            });
            if (listener != null) {
                listener.onCarouselItemAdded(this, i);
                listener.onCarouselViewAdded(this);
            }
        }
        int previous = mSelected;
        // Resetting mSelected first makes setSelection treat the old position as new, so listeners
        // hear of the selection again. For example, a previous selection of 5 with only 3 items
        // now selects 2, and no items leaves the selection invalid.
        mSelected = INVALID_POSITION;
        // The AdapterView is focusable only while it has items.
        setFocusable(true);
        setSelection(Math.max(0, previous));
        // Focus is requested only after the user entered the carousel, and only once items exist.
        if (count > 0 && mEntered) {
            requestFocus();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelection(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mSelected = INVALID_POSITION;
            return;
        }
        // Out-of-range positions are clamped, so -3 selects 0 and 9 with 4 items selects 3;
        // selecting the current position does nothing and notifies no one.
        position = Math.max(0, Math.min(count - 1, position));
        if (position == mSelected) {
            return;
        }
        mSelected = position;
        requestLayout();
        invalidate();
        CarouselAdapter1D<?> listener = listener();
        if (listener != null) {
            // getChildAt(position) relies on the children matching the adapter count, as rebuild
            // leaves them.
            listener.onCarouselItemSelected(this, getChildAt(position), position);
        }
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getChildAt(position), position, mAdapter.getItemId(position));
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelected;
    }

    @Override
    public View getSelectedView() {
        return mSelected < 0 ? null : getChildAt(mSelected);
    }

    private boolean clickSelected() {
        View view = getSelectedView();
        if (view == null) {
            return false;
        }
        CarouselAdapter1D<?> listener = listener();
        // The adapter listener is asked first, but performItemClick still runs; the click counts
        // as handled if either one handled it.
        boolean handled = listener != null && listener.onCarouselItemClicked(this, view, mSelected);
        return performItemClick(view, mSelected, mAdapter.getItemId(mSelected)) || handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CarouselAdapter1D<?> listener = listener();
        // The adapter listener sees every key first and can consume it before any navigation
        // happens.
        if (listener != null && listener.onCarouselKeyDown(this, getSelectedView(), keyCode, event.getRepeatCount(), event)) {
            return true;
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At either end the key is not consumed and falls through to super, so focus can
                // move out of the carousel.
                if (mSelected > 0) {
                    setSelection(mSelected - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mSelected >= 0 && mSelected < count - 1) {
                    setSelection(mSelected + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                // Only the first press counts, so holding the key down does not repeat the click.
                if (event.getRepeatCount() == 0 && clickSelected()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Running setup again on focus change lets the unselected items' dim state follow the
        // focus.
        setupItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = getPaddingTop() + getPaddingBottom();
        // A set content size wins; otherwise items take the offered height minus vertical padding,
        // never below 0.
        int itemHeight = mContentSize > 0 ? mContentSize : Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - padding);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // forceLayout makes the child measure again even when the specs match the last ones,
            // so each pass picks up its current size.
            child.forceLayout();
            // A positive layout width is imposed exactly; any other width lets the child pick its
            // own width.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight + padding, heightMeasureSpec));
    }

    /**
     * Lays each item out at the left edge and moves it to its place: the selected item at the
     * selection offset, the others after and before it, each step the scaled item plus spacing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child is laid out at the left padding edge; its real place comes from the
            // translation set in place.
            child.layout(0, getPaddingTop(), child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (mSelected < 0 || mSelected >= count) {
            return;
        }
        // Example: padding 0, offset 100, each view 200 wide with no padding, unselected scale 0.5
        // and spacing 10, with item 1 selected. Item 1 goes to x = 100, item 2 to 100 + 200 + 10 =
        // 310, and item 0 to 100 − (10 + 100) = −10.
        float start = getPaddingLeft() + mSelectionOffset;
        place(mSelected, start);
        float x = start + slotWidth(mSelected);
        for (int i = mSelected + 1; i < count; i++) {
            x += mSpacing;
            place(i, x);
            x += slotWidth(i);
        }
        x = start;
        for (int i = mSelected - 1; i >= 0; i--) {
            x -= mSpacing + slotWidth(i);
            place(i, x);
        }
        setupItems();
    }

    private float scale(int position) {
        return position == mSelected ? 1f : mUnselectedItemScale;
    }

    private Rect padding(View child) {
        CarouselAdapter1D<?> listener = listener();
        return listener == null ? new Rect() : listener.getViewPadding(child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    private float slotWidth(int position) {
        View child = getChildAt(position);
        Rect padding = padding(child);
        // A slot is the view plus the adapter's left and right padding, all multiplied by the
        // item's scale.
        return (child.getMeasuredWidth() + padding.left + padding.right) * scale(position);
    }

    private void place(int position, float x) {
        View child = getChildAt(position);
        Rect padding = padding(child);
        float scale = scale(position);
        // A left pivot keeps the scaled view's left edge at its translation, and a vertical pivot
        // at mid-height keeps a shrunken item centred in the row.
        child.setPivotX(0f);
        child.setPivotY(child.getMeasuredHeight() / 2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
        // The left padding is scaled along with the view, so it matches the share of the slot that
        // slotWidth counted for it.
        child.setTranslationX(x + padding.left * scale);
        child.setTranslationY(padding.top);
    }

    /** Tells the adapter each item's distance from the selection; in focus, the others are dimmed. */
    private void setupItems() {
        CarouselAdapter1D<?> listener = listener();
        if (listener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Each item gets its signed distance from the selection (item 0 with item 2 selected
            // gets −2), and gets 1 only when the carousel has focus and the item is not the
            // selected one.
            listener.onCarouselItemSetup(this, getChildAt(i), i, i - mSelected, hasFocus() && i != mSelected ? 1f : 0f);
        }
    }
}
