/*
 * Tests opening-hours models parsed with Gson from API-shaped JSON. It checks the shop text that
 * merges days with equal hours, and `isOpen` on one range and on a whole week. Ranges relative to
 * the current time are built by `inMinutes`, so the open and closed checks hold at any time of day
 * the tests run.
 */
package com.norroza.liflet;

import com.google.gson.Gson;
import com.norroza.liflet.api.models.OpenDaysApiModel;
import com.norroza.liflet.api.models.OpenHoursApiModel;
import com.norroza.liflet.api.models.ShopApiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopHoursTest {

    /**
     * Wraps the given `open_days` JSON in a shop object so only the hours text is exercised.
     */
    private static String hoursText(String openDays) {
        ShopApiModel shop = new Gson().fromJson("{\"open_days\":" + openDays + "}", ShopApiModel.class);
        return shop.getOpenHoursText(RuntimeEnvironment.getApplication());
    }

    private static OpenHoursApiModel hours(String from, String to) {
        return new Gson().fromJson("{\"from\":\"" + from + "\",\"to\":\"" + to + "\"}", OpenHoursApiModel.class);
    }

    /**
     * Today's time in that many minutes, kept within today (00:00 to 24:00, the midnight that ends it).
     */
    private static String inMinutes(int minutes) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long time = System.currentTimeMillis() + minutes * 60000L;
        String today = day.format(new Date());
        // Days are compared as yyyyMMdd strings. If the shifted time lands on another day, the
        // value is clamped to the start or end of today so a range never wraps past midnight; at
        // 23:30, for example, +60 gives "24:00".
        if (day.format(new Date(time)).compareTo(today) != 0) {
            return minutes < 0 ? "00:00" : "24:00";
        }
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    @Test
    public void daysWithTheSameHoursJoinIntoOneLine() {
        String nineToFive = "[{\"from\":\"09:00\",\"to\":\"17:00\"}]";
        // Consecutive days with identical ranges join as "first-last", and Thursday's two ranges
        // are comma-separated. The empty Friday is left out and breaks the run, so Saturday and
        // Sunday start a new group.
        assertEquals("Mon-Wed 09:00-17:00\nThu 09:00-13:00, 17:00-21:00\nSat-Sun 10:00-14:00",
                hoursText("{\"mon\":" + nineToFive + ",\"tue\":" + nineToFive + ",\"wed\":" + nineToFive
                        + ",\"thu\":[{\"from\":\"09:00\",\"to\":\"13:00\"},{\"from\":\"17:00\",\"to\":\"21:00\"}],"
                        + "\"fri\":[],\"sat\":[{\"from\":\"10:00\",\"to\":\"14:00\"}],\"sun\":[{\"from\":\"10:00\",\"to\":\"14:00\"}]}"));
        assertEquals("Tue 09:00-17:00", hoursText("{\"tue\":" + nineToFive + "}"));
        // Monday and Wednesday have equal hours but stay on separate lines because the empty
        // Tuesday lies between them.
        assertEquals("Mon 09:00-17:00\nWed 09:00-17:00",
                hoursText("{\"mon\":" + nineToFive + ",\"tue\":[],\"wed\":" + nineToFive + "}"));
        // With no days at all the text is empty, not null.
        assertEquals("", hoursText("{}"));
    }

    @Test
    public void aShopIsOpenOnlyInsideOneOfTodaysRanges() {
        assertTrue(hours(inMinutes(-60), inMinutes(60)).isOpen());
        // A range that starts later, one that already ended, a zero-length range and an unparsable
        // start all count as closed, without throwing.
        assertFalse(hours(inMinutes(30), inMinutes(60)).isOpen());
        assertFalse(hours(inMinutes(-60), inMinutes(-30)).isOpen());
        assertFalse(hours("00:00", "00:00").isOpen());
        assertFalse(hours("nonsense", inMinutes(60)).isOpen());

        // `%1$s` repeats the same array for every weekday, so whichever day the test runs on has
        // these ranges.
        String today = "{\"mon\":%1$s,\"tue\":%1$s,\"wed\":%1$s,\"thu\":%1$s,\"fri\":%1$s,\"sat\":%1$s,\"sun\":%1$s}";
        String open = "[{\"from\":\"" + inMinutes(30) + "\",\"to\":\"" + inMinutes(60) + "\"},"
                + "{\"from\":\"" + inMinutes(-60) + "\",\"to\":\"" + inMinutes(60) + "\"}]";
        // The week is open if any of today's ranges contains now, even when the first one does
        // not.
        assertTrue(new Gson().fromJson(String.format(today, open), OpenDaysApiModel.class).isOpen());
        assertFalse(new Gson().fromJson(String.format(today, "[]"), OpenDaysApiModel.class).isOpen());
        // Days missing from the JSON count as closed.
        assertFalse(new Gson().fromJson("{}", OpenDaysApiModel.class).isOpen());
    }
}
