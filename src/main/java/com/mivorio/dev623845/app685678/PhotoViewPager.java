/*
 * A ViewPager with one extra package-visible field that other code sets to the page on show. The
 * two constructors let it be made in code or inflated from XML.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager. currentView is the page on show, cleared when another is selected.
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
