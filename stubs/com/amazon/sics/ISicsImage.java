// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

import android.graphics.drawable.Drawable;

/** An image of the cache. State requests take effect when the cache's transaction commits. */
public interface ISicsImage {
    IFileIdentifier getFileIdentifier();

    SicsImageState getImageState(SicsOperationProgress progress);

    void requestImageState(SicsImageState state) throws SicsException;

    void requestCsr(boolean csr) throws SicsException;

    /** The decoded image while Available, else null. */
    Drawable getDrawable();
}
