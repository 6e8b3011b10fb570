/*
 * Makes a ViewPager animate each page change over one fixed time by swapping its own Scroller into
 * the pager's private field through reflection. Call setScrollDuration after construction. Each
 * call installs a fresh scroller that replaces the last one.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes scroll over a fixed duration.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pager's private scroller with one that always takes the given milliseconds.
     */
    public void setScrollDuration(int duration) {
        Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
                // The duration the pager computes is dropped in favour of the captured one, so
                // with a duration of 500 every scroll lasts 500 ms.
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };
        try {
            // The field is private to ViewPager, so it must be found on ViewPager.class rather
            // than this subclass, and made accessible before it is set.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
