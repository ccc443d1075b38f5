/*
 * Builds a row of focusable filter tabs from an adapter, one inflated child per adapter position.
 * Each child's view id is set to the adapter's id for that position, so later selection and focus
 * calls find tabs by id. When a tab gains focus, the shared listener clears selection on every
 * child, selects that tab and reports its id to the adapter. setSelectedFilter changes selection
 * without notifying the adapter. The focus-neighbor setters pass their id to the edge tabs when
 * the container itself is not focusable.
 */
package com.amazon.gamecircle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs to control the display of data.
 */
public class FilterController extends LinearLayout {
    
    
    /**
     * The id becomes a child view id. With duplicate ids, setSelectedFilter selects every matching
     * tab, while requestFilterFocus focuses only the first one.
     */
    public static class FilterItem {
        
        public FilterItem(String title, int id) {
            this.title = title;
            this.id = id;
        }
        
        public String title;
        public int id;
    }
    
    /**
     * Positions run from 0 to getCount() - 1. onFilterSelected receives the tab's id, not its
     * position.
     */
    public interface FilterControllerAdapter {
        String getTitle(int position);
        int getCount();
        int getId(int position);
        void onFilterSelected(int id);
    }
    
    /**
     * Array-backed base that leaves onFilterSelected to subclasses. It keeps the array reference
     * as given, so changes to that array show up in later calls.
     */
    public static abstract class ArrayFilterControllerAdapter implements FilterControllerAdapter {
        
        private final FilterItem[] filters;
        
        public ArrayFilterControllerAdapter(FilterItem[] filters) {
            this.filters = filters;
        }
        
        @Override
        public int getId(int position) {
            return filters[position].id;
        }
        
        @Override
        public String getTitle(int position) {
            return filters[position].title;
        }
        
        @Override
        public int getCount() {
            return filters.length;
        }
    }

    private FilterControllerAdapter adapter;
    
    /**
     * One listener is shared by all tabs. It ignores focus loss and does nothing until an adapter
     * has been set.
     */
    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clearing first keeps at most one tab selected after a focus change.
            if ((adapter != null) && hasFocus) {
                clearSelected();
                v.setSelected(true);
                adapter.onFilterSelected(v.getId());
            }
        }
    };

    public FilterController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setAdapter(FilterControllerAdapter adapter) {
        // Dropping the old tabs lets a second call replace the row instead of appending to it. The
        // adapter must be non-null, since getCount is called on it right away.
        removeAllViews();
        this.adapter = adapter;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i=0;i<adapter.getCount();i++) {
            // Inflating with this parent but without attaching it gives the view this parent's
            // layout params, which are edited below before the view is added.
            View filterView = inflater.inflate(R.layout.filter_item, this, false);
            filterView.setId(adapter.getId(i));
            filterView.setOnFocusChangeListener(focusChangeListener);
            TextView filterTextView = (TextView)filterView.findViewById(R.id.filter_item_text);
            filterTextView.setText(adapter.getTitle(i));
            // Only the last tab loses its right margin, so the row ends flush. The cast relies on
            // LinearLayout params extending MarginLayoutParams.
            if (i == adapter.getCount() - 1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)filterView.getLayoutParams();
                lp.rightMargin = 0;
                filterView.setLayoutParams(lp);
            }
            addView(filterView);
        }
    }
    
    /**
     * Does not call onFilterSelected. An id that matches no tab leaves every tab unselected.
     */
    public void setSelectedFilter(int id) {
        for (int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == id);
        }
    }
    
    /**
     * Focusing a tab fires the shared listener, which selects it and notifies the adapter. An
     * unknown id does nothing.
     */
    public void requestFilterFocus(int id) {
        for (int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            if (child.getId() == id) {
                child.requestFocus();
                return;
            }
        }
    }
    
    private void clearSelected() {
        for (int i=0;i<getChildCount();i++) {
            getChildAt(i).setSelected(false);
        }
    }


    @Override
    public void setNextFocusRightId(int nextFocusRightId) {
        // The id only reaches a tab if there are tabs when this is called. Before setAdapter, the
        // id is stored on the container itself.
        if ((getChildCount() > 0) && !isFocusable()) {
            // Set on last child instead of the entire view
            getChildAt(getChildCount()-1).setNextFocusRightId(nextFocusRightId);
        } else {
            super.setNextFocusRightId(nextFocusRightId);
        }
    }

    
    @Override
    public void setNextFocusLeftId(int nextFocusLeftId) {
        // Mirrors the right-hand case, placing the left neighbor on the first tab.
        if ((getChildCount() > 0) && !isFocusable()) {
            getChildAt(0).setNextFocusLeftId(nextFocusLeftId);
        } else {
            super.setNextFocusLeftId(nextFocusLeftId);
        }
    }
}
