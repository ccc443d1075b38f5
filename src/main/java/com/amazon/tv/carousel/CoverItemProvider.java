package com.amazon.tv.carousel;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.sics.ImageManager;

import java.util.HashMap;
import java.util.Map;

/** An item of a carousel with its cover image URL, and the cache ids of that image per size. */
public class CoverItemProvider<T> {
    private final T mItem;
    private final String mImageUrl;
    private final Map<ImageManager.UrlParams, IFileIdentifier> mFileIds =
            new HashMap<ImageManager.UrlParams, IFileIdentifier>();

    public CoverItemProvider(T item, String imageUrl) {
        mItem = item;
        mImageUrl = imageUrl;
    }

    public T getItem() {
        return mItem;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public IFileIdentifier getCachedFileId(ImageManager.UrlParams params) {
        return mFileIds.get(params);
    }

    public void setCachedFileId(ImageManager.UrlParams params, IFileIdentifier fileId) {
        mFileIds.put(params, fileId);
    }
}
