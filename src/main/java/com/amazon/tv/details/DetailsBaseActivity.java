package com.amazon.tv.details;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.amazon.tv.uilibrary.R;

import java.util.List;

/**
 * A details screen: a cover image, a menu of tabs (a {@link DetailsMenuListFragment} at
 * {@code list_fragment}) and the selected tab's fragment in {@code content_container}.
 * Subclasses give the layout, the tabs, the tab selected first and the cover's maximum size.
 */
public abstract class DetailsBaseActivity extends Activity {
    private List<DetailsTabInfo> shownOptions;
    private int shownTab = -1;

    protected abstract List<DetailsTabInfo> getMenuOptions();

    protected abstract int getDefaultMenuItemIndex();

    protected abstract int getMaxCoverWidth();

    protected abstract int getMaxCoverHeight();

    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    }

    /**
     * @return the cover image view, bounded by the maximum cover size.
     */
    protected ImageView getCoverImageView() {
        ImageView cover = (ImageView) findViewById(R.id.cover);
        cover.setAdjustViewBounds(true);
        cover.setMaxWidth(getMaxCoverWidth());
        cover.setMaxHeight(getMaxCoverHeight());
        return cover;
    }

    /**
     * Lists the tabs of {@link #getMenuOptions()} in the menu and shows the default one.
     */
    protected void refreshMenuOptions() {
        shownOptions = getMenuOptions();
        shownTab = -1;
        getMenuFragment().setTabs(shownOptions);
        showTab(getDefaultMenuItemIndex());
    }

    void showTab(int position) {
        if (shownOptions == null || position == shownTab || position < 0
                || position >= shownOptions.size()) {
            return;
        }
        shownTab = position;
        getFragmentManager().beginTransaction()
                .replace(R.id.content_container, shownOptions.get(position).fragment)
                .commitAllowingStateLoss();
        getMenuFragment().markShown(position);
    }

    private DetailsMenuListFragment getMenuFragment() {
        return (DetailsMenuListFragment) getFragmentManager().findFragmentById(R.id.list_fragment);
    }
}
