/*
 * Zoomable image view that passes each zoom scale on to a single optional listener after the base
 * class has applied the zoom.
 */
package com.norroza.liflet.widget;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An ImageViewTouch that tells its listener of every zoom change.
 */
public class NotifyingImageViewTouch extends ImageViewTouch {

    private OnZoomListener mOnZoomListener;

    public NotifyingImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the reports.
     */
    public void setOnZoomListener(OnZoomListener onZoomListener) {
        mOnZoomListener = onZoomListener;
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        if (mOnZoomListener != null) {
            mOnZoomListener.onZoom(scale);
        }
    }

    public interface OnZoomListener {
        public void onZoom(float scale);
    }
}
