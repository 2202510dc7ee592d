/*
 * Records the page index passed to the two-argument setCurrentItem in pendingPage before the pager
 * moves; GalleryTest expects the field to be null again once the start page is selected.
 */
package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager that remembers the page asked for until it is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page asked for and not yet selected, or null.
     */
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Assigned before super runs, so the request is already visible while the move itself is
        // under way.
        pendingPage = item;

        super.setCurrentItem(item, smoothScroll);
    }
}
