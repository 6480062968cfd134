package com.norroza.liflet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a distance in metres under a kilometre, else in kilometres with one decimal, e.g. 850 gives
 * "850 m" and 1250 gives "1.3 km".
 */
public class DistanceTextView extends TextView {

    public DistanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistance(int metres) {
        if (metres < 1000) {
            setText(String.format(Locale.US, "%d m", metres));
        } else {
            setText(String.format(Locale.US, "%.1f km", metres / 1000f));
        }
    }
}
