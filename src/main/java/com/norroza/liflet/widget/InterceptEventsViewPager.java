package com.norroza.liflet.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be told to leave touches alone, so a zoomed page pans instead of paging.
 */
public class InterceptEventsViewPager extends ViewPager {

    private boolean mInterceptTouchEvents = true;

    public InterceptEventsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        mInterceptTouchEvents = interceptTouchEvents;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptTouchEvents && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mInterceptTouchEvents && super.onTouchEvent(ev);
    }
}
