/*
 * Tests `PrettyDate.formatEnding` on times offset from the current clock, and the `ApiDateFormat`
 * parse and format pair. Each offset is padded by a minute or a fraction of one. This keeps the
 * few milliseconds between computing the target and formatting it from pushing a value below a
 * unit boundary.
 */
package com.norroza.liflet;

import android.content.res.Resources;

import com.norroza.liflet.api.ApiDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrettyDateTest {

    private static final long MINUTE = 60000L;

    /**
     * The target is now plus `fromNow` milliseconds, so a negative offset gives a past time and
     * the "Ended ... ago" wording.
     */
    private static String ending(long fromNow) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return PrettyDate.formatEnding(resources, System.currentTimeMillis() + fromNow);
    }

    @Test
    public void countsInTheLargestWholeUnit() {
        assertEquals("Ends 13 weeks from now", ending(13 * 7 * 24 * 60 * MINUTE + MINUTE));
        // Thirteen days and a minute is one whole week (13 / 7 rounds down to 1), so the count is
        // whole units of the largest unit that fits, not days.
        assertEquals("Ends 1 week from now", ending(13 * 24 * 60 * MINUTE + MINUTE));
        assertEquals("Ends 2 days from now", ending(2 * 24 * 60 * MINUTE + MINUTE));
        assertEquals("Ends 1 day from now", ending(24 * 60 * MINUTE + MINUTE));
        assertEquals("Ends 5 hours from now", ending(5 * 60 * MINUTE + MINUTE / 2));
        assertEquals("Ends 1 hour from now", ending(60 * MINUTE + MINUTE / 2));
        assertEquals("Ends 3 minutes from now", ending(3 * MINUTE + 1000));
        assertEquals("Ends 1 minute from now", ending(MINUTE + 1000));
        // Thirty seconds is under one minute, so no number is shown.
        assertEquals("Ends moments from now", ending(30000));
    }

    @Test
    public void pastTimesHaveEnded() {
        assertEquals("Ended 2 days ago", ending(-2 * 24 * 60 * MINUTE - MINUTE));
        assertEquals("Ended moments ago", ending(-1000));
    }

    @Test
    public void anUnreadableDateCountsAsNow() {
        // A string not in the API pattern does not throw; it parses to roughly the current time,
        // checked within one second.
        long parsed = ApiDateFormat.parseDate("31/12/2027").getTime();
        assertTrue(Math.abs(parsed - System.currentTimeMillis()) < 1000);
        // A well-formed string formats back to exactly the same text.
        assertEquals("2027-12-31 09:05", ApiDateFormat.formatDate(ApiDateFormat.parseDate("2027-12-31 09:05")));
    }
}
