/*
 * Turns a timestamp into a rough relative phrase from string resources, counting weeks, days,
 * hours or minutes. format picks the unit and count, and formatEnding wraps that with "ending in …
 * from now" or "ended … ago" wording depending on direction.
 */
package com.norroza.liflet;

import android.content.res.Resources;

public class PrettyDate {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = DAY * 7;

    /**
     * Picks the largest unit not exceeding the distance and truncates the count: 90 minutes gives
     * 1 with the singular hour string, and 3 days 20 hours gives 3 days. Under a minute, what
     * stays 0 and the moments string is returned alone.
     */
    public static String format(Resources resources, long millis) {
        // Distance from now, in either direction
        final long diffMillis = Math.abs(millis - System.currentTimeMillis());
        long many = 0;
        int what = 0;
        if (diffMillis >= WEEK) {
            many = diffMillis / WEEK;
            if (many == 1) {
                what = R.string.time_unit_week;
            } else {
                what = R.string.time_unit_weeks;
            }
        } else if (diffMillis >= DAY) {
            many = diffMillis / DAY;
            if (many == 1) {
                what = R.string.time_unit_day;
            } else {
                what = R.string.time_unit_days;
            }
        } else if (diffMillis >= HOUR) {
            many = diffMillis / HOUR;
            if (many == 1) {
                what = R.string.time_unit_hour;
            } else {
                what = R.string.time_unit_hours;
            }
        } else if (diffMillis >= MINUTE) {
            many = diffMillis / MINUTE;
            if (many == 1) {
                what = R.string.time_unit_minute;
            } else {
                what = R.string.time_unit_minutes;
            }
        }
        // The count is joined directly to the unit text, so any spacing must come from the
        // resource.
        return what == 0 ? resources.getString(R.string.time_unit_moments) : String.valueOf(many) + resources.getString(what);
    }

    public static String formatEnding(Resources resources, long millis) {
        // A timestamp equal to now counts as ended.
        if (millis - System.currentTimeMillis() > 0) {
            return resources.getString(R.string.literal_ending_in) + format(resources, millis)
                    + resources.getString(R.string.from_now);
        } else {
            return resources.getString(R.string.literal_ended) + format(resources, millis)
                    + resources.getString(R.string.ago);
        }
    }

}
