/*
 * A ViewPager that adds a package-visible currentView field. Only code in this package can read or
 * set that field. The constructors just pass through, and the attribute one lets the pager be
 * inflated from XML.
 */
package com.mivorio.dev518376.app530813;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; currentView is the page view it last worked with, dropped on a page change.
 */
public class PhotoViewPager extends ViewPager {

    View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
