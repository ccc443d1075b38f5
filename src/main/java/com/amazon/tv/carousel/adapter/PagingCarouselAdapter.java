package com.amazon.tv.carousel.adapter;

import android.content.Context;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.view.ICarouselItemView;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.util.UserNavigationTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Carousel adapter which divides its list of identifiers into pages
 * of a certain number of items and requests in page-aligned increments the
 * actual objects that the identifiers represent. The size of each page is given
 * by mPageSize and the prefetch amount is given by mPagePrefetchCount.
 */
public abstract class PagingCarouselAdapter<IdentifierType, DataType, ViewType extends ICarouselItemView>
        extends ImageCarouselAdapter<IdentifierType, DataType, ViewType> {
    protected final Context mContext;

    /**
     * One flag per page, indexed by page number. It is kept in step with getNumPages by the
     * list-changing methods.
     */
    private final ArrayList<Boolean> mRequestedPages;

    private int mPageSize;
    private int mPagePrefetchCount;

    private final List<IdentifierType> mPendingRequestItems;
    /**
     * Set while requestItemData is issuing requests, so nested calls are queued instead of issued
     * re-entrantly.
     */
    private boolean mAlreadyRequesting;

    private boolean mReloadItemsOnShow = true;

    /**
     * @param pageSize         The number of carousel items to load in each page request
     * @param pagePrefetchCount Pages on each side of the current position for which to prefetch
     *            content
     */
    public PagingCarouselAdapter(Context context, List<IdentifierType> identifiers,
            ImageManager imageManager, int pageSize, int pagePrefetchCount) {
        super(identifiers, imageManager);

        mRequestedPages = new ArrayList<Boolean>();

        mContext = context;
        mPageSize = pageSize;
        mPagePrefetchCount = pagePrefetchCount;

        mAlreadyRequesting = false;
        mPendingRequestItems = new ArrayList<IdentifierType>();

        // mPageSize is assigned above, so the page count here is valid.
        resetRequestedPages();
    }

    /**
     * Replace current list with a new one, and reset the requested pages flags.
     * Also requests data around the first position.
     */
    @Override
    public boolean replaceList(List<IdentifierType> identifiers) {
        if (super.replaceList(identifiers)) {
            resetRequestedPages();
            // Requests the pages around the start; an empty list returns early in setPosition.
            setPosition(0);
            return true;
        }
        return false;
    }

    /**
     * Reset the list of identifiers, and reset the requested pages flags.
     * Also requests data around the first position.
     * @param identifiers New list of identifiers to load items for
     */
    @Override
    public void resetList(List<IdentifierType> identifiers) {
        super.resetList(identifiers);

        resetRequestedPages();
        setPosition(0);
    }

    /**
     * Reset the list of identifiers, and reset the requested pages flags.
     * Also requests data around the first position.
     */
    @Override
    public void resetList(List<IdentifierType> objects, boolean clearData) {
        super.resetList(objects, clearData);
        resetRequestedPages();
        setPosition(0);
    }

    /**
     * Same as super.removeItem but makes sure no gaps are created.
     *
     * For every requested page that is followed by a page not yet requested,
     * the first item of the next page shifts onto the requested page, so that
     * item is requested as well.
     *
     * @param index The index of the carousel item to remove
     */
    @Override
    public IdentifierType removeItem(int index) {
        List<IdentifierType> listOfIdsToRequest = new ArrayList<IdentifierType>();

        // Identifiers are read before removal, while indices still match the old pages. Example:
        // page size 10, page 0 requested, page 1 not. Removing index 3 moves old index 10 onto
        // page 0, so it is queued here.
        int numPages = getNumPages();
        int startPage = getPage(index);
        for (int currPage = startPage; currPage + 1 < numPages; currPage++) {
            if (currPage + 1 < mRequestedPages.size() && mRequestedPages.get(currPage) && !mRequestedPages.get(currPage + 1)) {
                listOfIdsToRequest.add(getIdentifier(getPageStartIndex(currPage + 1)));
            }
        }

        IdentifierType id = super.removeItem(index);
        // Removal can drop the last page. For example, 21 items at page size 10 become 20, and 3
        // pages become 2.
        if (mRequestedPages.size() > getNumPages()) {
            mRequestedPages.remove(mRequestedPages.size() - 1);
        }

        requestItemData(listOfIdsToRequest);

        return id;
    }

    /**
     * {@inheritDoc}
     * If a page was previously requested, attempt to keep the same fetched pages.
     * Pages whose contents shift because of the insertion are invalidated unless
     * the item moving onto them already has data.
     *
     * Pending page requests are not canceled.
     */
    @Override
    public void addItem(int index, IdentifierType id, DataType item) {
        super.addItem(index, id, item);
        // A non-null item counts as complete data, so its page need not be refetched on its
        // account.
        addRequestedPagesForAddedItem(index, item != null);
    }

    /**
     * {@inheritDoc}
     * If pages were previously requested, attempt to keep the same fetched pages.
     * Pages whose contents shift because of the insertion are invalidated.
     *
     * Pending page requests are not canceled.
     *
     * @see #addItem(int, Object, Object)
     */
    @Override
    public void addItems(int index, Collection<IdentifierType> ids) {
        super.addItems(index, ids);

        // invalidate and refetch any page that has changed anywhere,
        // but keep pages that are not affected by the insertion
        for (int i = 0; i < ids.size(); i++, index++) {
            addRequestedPagesForAddedItem(index, false);
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        resetRequestedPages();
    }

    @Override
    public void onShow(CarouselView carousel) {
        // optionally invalidate all pages so they are requested again
        if (mReloadItemsOnShow) {
            resetRequestedPages();
        }

        // A negative or out-of-range selection requests nothing.
        int currentPos = carousel.getSelectedItemPosition();
        if (currentPos >= 0 && currentPos < getCount()) {
            setPosition(currentPos);
        }
    }

    /**
     * Mark every page as not yet requested.
     */
    protected void resetRequestedPages() {
        mRequestedPages.clear();

        final int numPages = getNumPages();

        for (int i = 0; i < numPages; i++) {
            mRequestedPages.add(false);
        }
    }

    /**
     * From the insertion page onward, a page keeps its flag only if the item spilling onto it was
     * already fetched. Example: page size 10, 30 items, pages 0 and 1 requested, page 2 not. A
     * complete item inserted at 5 keeps pages 0 and 1. Page 2 stays unrequested, and the new page
     * 3 gets false because page 2's last item had no data.
     */
    private void addRequestedPagesForAddedItem(int index, boolean itemIsCompleteData) {
        int numPagesBefore = mRequestedPages.size();
        int startPage = getPage(index);

        boolean spilloverDataRequested = itemIsCompleteData;

        // invalidate and refetch any page that has changed anywhere,
        // but keep pages that are not affected by the insertion
        for (int currPage = startPage; currPage < numPagesBefore; currPage++) {
            boolean requested = mRequestedPages.get(currPage);
            if (!spilloverDataRequested) {
                mRequestedPages.set(currPage, false);
            }
            // Carries this page's flag from before the change forward, since its last item shifts
            // onto the next page.
            spilloverDataRequested = requested;
        }

        // add flags for any pages created by the insertion
        int numPagesAfter = getNumPages();
        for (int currPage = numPagesBefore; currPage < numPagesAfter; currPage++) {
            // new page filled by items spilling over from existing pages
            if (startPage < numPagesBefore) {
                mRequestedPages.add(spilloverDataRequested);
            // item added as the first item of a new page
            } else if (index == getPageStartIndex(currPage)) {
                mRequestedPages.add(itemIsCompleteData);
            // other new pages
            } else {
                mRequestedPages.add(false);
            }
        }
    }

    private int getNumPages() {
        int numPages = 0;
        if (mPageSize > 0) {
            // Ceiling division: 25 items at page size 10 give 3 pages. A non-positive page size
            // gives 0 pages.
            numPages = (getCount() / mPageSize) + (getCount() % mPageSize != 0 ? 1 : 0);
        }
        return numPages;
    }

    private int getPage(int pos) {
        // Integer division; a page size of 0 throws ArithmeticException here.
        return pos / mPageSize;
    }

    private int getPageLength(int pageNum) {
        if (pageNum == getNumPages() - 1) {
            // The last page may be short: 25 items at page size 10 give a length of 5 for page 2.
            return getCount() - mPageSize * pageNum;
        }
        return mPageSize;
    }

    /**
     * Return the index of the first item in a page.
     * @param pageNum
     * @return The starting position of the given page
     */
    private int getPageStartIndex(int pageNum) {
        return mPageSize * pageNum;
    }

    /**
     * Return the index just past the last item in a page.
     *
     * @param pageNum
     * @return The exclusive ending position of the given page.
     */
    private int getPageEndIndex(int pageNum) {
        return mPageSize * pageNum + getPageLength(pageNum);
    }

    /**
     * @return The page size of this paging carousel adapter.
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Set the page size of this adapter and invalidate all pages by
     * clearing the requested flags.
     *
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        // Flags are reset only when the size actually changes.
        if (mPageSize != pageSize) {
            mPageSize = pageSize;
            resetRequestedPages();
        }
    }

    /**
     * @return The page prefetch count of this paging carousel adapter.
     */
    public int getPagePrefetchCount() {
        return mPagePrefetchCount;
    }

    /**
     * Set the page prefetch count of this adapter.
     *
     * @param prefetchThreshold
     */
    public void setPagePrefetchCount(int prefetchThreshold) {
        // Takes effect on the next setPosition; pages already requested are not revisited.
        mPagePrefetchCount = prefetchThreshold;
    }

    /**
     * Request the pages within the prefetch count before and after the given position.
     *
     * @param position
     */
    @Override
    public void setPosition(int position) {
        // Position 0 on an empty list is allowed and requests nothing.
        if (position == 0 && getCount() == 0) {
            return;
        }

        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Invalid position " + position
                    + " given to ItemListCarouselAdapter.setPosition");
        }

        final int numPages = getNumPages();

        int currentPage = getPage(position);
        // Example: 60 items, page size 10, prefetch 1, position 35. The current page is 3, and
        // pages 2 to 4 are requested.
        int firstPageToRequest = Math.max(0, currentPage - mPagePrefetchCount);
        int lastPageToRequest = Math.min(currentPage + mPagePrefetchCount, numPages - 1);

        // The requested flags may not cover all pages any more;
        // in that case invalidate all pages.
        if (lastPageToRequest >= mRequestedPages.size()) {
            resetRequestedPages();
        }

        List<IdentifierType> listOfIdsToRequest = new ArrayList<IdentifierType>();

        for (int pageNum = firstPageToRequest; pageNum <= lastPageToRequest; pageNum++) {
            if (!mRequestedPages.get(pageNum)) {
                int pageEndIndex = getPageEndIndex(pageNum);
                for (int i = getPageStartIndex(pageNum); i < pageEndIndex; i++) {
                    listOfIdsToRequest.add(getIdentifier(i));
                }

                // mark this page as requested
                mRequestedPages.set(pageNum, true);
            }
        }

        if (!listOfIdsToRequest.isEmpty()) {
            requestItemData(listOfIdsToRequest);
        }
    }

    @Override
    public void onCarouselItemSelected(CarouselView<?> carousel, View view, int position) {
        super.onCarouselItemSelected(carousel, view, position);
        // Negative positions are clamped to 0 before requesting.
        setPosition(Math.max(0, position));
        UserNavigationTracker.getInstance().reportUserNavigated(UserNavigationTracker.NavigationSize.MINOR);
    }

    /**
     * Requests made while a request is in progress are queued and issued
     * once the current request returns.
     *
     * @param listOfIdsToRequest
     */
    protected void requestItemData(List<IdentifierType> listOfIdsToRequest) {
        // Nested calls, for example from inside requestItemDataImpl, are appended here. The outer
        // call issues them after its own request returns.
        if (mAlreadyRequesting) {
            mPendingRequestItems.addAll(listOfIdsToRequest);
        } else {
            mAlreadyRequesting = true;
            requestItemDataImpl(listOfIdsToRequest);
            while (!mPendingRequestItems.isEmpty()) {
                // Copied before clearing, because requestItemDataImpl may queue more ids while
                // this batch is being issued.
                List<IdentifierType> newList = new ArrayList<IdentifierType>(mPendingRequestItems);
                mPendingRequestItems.clear();
                requestItemDataImpl(newList);
            }
            mAlreadyRequesting = false;
        }
    }

    /**
     * Request the data for a list of identifiers within this paging
     * carousel adapter.
     *
     * @param listOfIdsToRequest
     */
    abstract protected void requestItemDataImpl(List<IdentifierType> listOfIdsToRequest);

    /**
     * Whether or not to reload the items after this carousel is shown
     *
     * @param reloadItemsOnShow
     */
    public void setReloadItemsOnShow(boolean reloadItemsOnShow) {
        mReloadItemsOnShow = reloadItemsOnShow;
    }

    /**
     * @return reloadItemsOnShow
     */
    public boolean getReloadItemsOnShow() {
        return mReloadItemsOnShow;
    }
}
