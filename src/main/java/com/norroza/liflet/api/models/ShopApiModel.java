/*
 * Holds a shop record from the API, with snake_case fields matching the JSON keys, and turns its
 * weekly schedule into display text. getOpenHoursText walks the days Monday to Sunday through
 * getOpenHours and renders each day's intervals with createOpenDayString. It groups consecutive
 * days whose text matches, taking day labels from the day_litterals string array.
 */
package com.norroza.liflet.api.models;

import android.content.Context;

import com.norroza.liflet.R;

import java.io.Serializable;
import java.util.List;

public class ShopApiModel implements Serializable {
    private String address;
    private String area;
    /**
     * Typed as Number, so callers convert it themselves, for example with doubleValue().
     */
    private Number distance;
    private CoordinatesApiModel coordinates;
    private OpenDaysApiModel open_days;
    private String telephone;
    private String info;
    private String title;
    private BrandApiModel brand;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public CoordinatesApiModel getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(CoordinatesApiModel coordinates) {
        this.coordinates = coordinates;
    }

    public Number getDistance() {
        return distance;
    }

    public void setDistance(Number distance) {
        this.distance = distance;
    }

    public OpenDaysApiModel getOpen_days() {
        return open_days;
    }

    public void setOpen_days(OpenDaysApiModel open_days) {
        this.open_days = open_days;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BrandApiModel getBrand() {
        return brand;
    }

    public void setBrand(BrandApiModel brand) {
        this.brand = brand;
    }

    /**
     * Requires open_days to be set. Consecutive days with identical hour strings merge into one
     * line, e.g. Mon 09:00-17:00, Tue 09:00-17:00, Sat 10:00-14:00 give "Mon-Tue 09:00-17:00" and
     * "Sat 10:00-14:00". Days without hours are skipped, and they end a run.
     */
    public String getOpenHoursText(Context context) {
        String string = "";
        String startDay = null;
        String endDay = null;
        String dayString = null;
        int lastOpenDay = -1;
        // Indexed by the same Monday-first 0 to 6 order as getOpenHours, so the array needs seven
        // labels in that order.
        String[] dayLitterals = context.getResources().getStringArray(R.array.day_litterals);

        for (int i = 0; i < 7; i++)
        {
            // Null for a day with no list or an empty list; such a day is skipped and does not
            // update lastOpenDay.
            String currentDayString = createOpenDayString(getOpenHours(i));
            if (currentDayString != null) {
                // A change of hours, or a day without hours in between, closes the pending group:
                // a single day prints alone, a run prints "start-end".
                if (!(currentDayString.equals(dayString)) || lastOpenDay != i - 1) {
                    if (startDay != null && endDay == null) {
                        string += startDay + " " + dayString + "\n";
                    } else if (startDay != null && !startDay.equals(endDay)) {
                        string += startDay + "-" + endDay + " " + dayString + "\n";
                    }

                    startDay = dayLitterals[i];
                    endDay = null;
                    dayString = currentDayString;
                } else {
                    endDay = dayLitterals[i];
                }
                // Tracking the last day with hours lets the next iteration tell a true neighbour
                // from a day after a gap.
                lastOpenDay = i;
            }
        }

        // The loop only prints a group when a new one starts, so the last group is flushed here;
        // in the example above this adds "Sat 10:00-14:00".
        if (startDay != null && endDay == null) {
            string += startDay + " " + dayString + "\n";
        } else if (startDay != null && !startDay.equals(endDay)) {
            string += startDay + "-" + endDay + " " + dayString + "\n";
        }

        // Trimming drops the final newline; a week without any hours gives an empty string.
        return string.trim();
    }

    /**
     * Maps 0 to Monday through 6 to Sunday, unlike the Sunday-first Calendar numbering used by
     * OpenDaysApiModel.isOpen.
     */
    private List<OpenHoursApiModel> getOpenHours(int i) {
        List<OpenHoursApiModel> ret;

        switch (i) {
            case 0:
                ret = getOpen_days().getMon();
                break;
            case 1:
                ret = getOpen_days().getTue();
                break;
            case 2:
                ret = getOpen_days().getWed();
                break;
            case 3:
                ret = getOpen_days().getThu();
                break;
            case 4:
                ret = getOpen_days().getFri();
                break;
            case 5:
                ret = getOpen_days().getSat();
                break;
            case 6:
                ret = getOpen_days().getSun();
                break;
            // Any index outside 0 to 6 is treated as a day without hours.
            default:
                ret = null;
                break;
        }

        return ret;
    }

    /**
     * Joins intervals by their toString with ", ", e.g. 08:00-12:00 and 13:00-18:00 give
     * "08:00-12:00, 13:00-18:00". The substring drops the trailing separator.
     */
    private static String createOpenDayString(List<OpenHoursApiModel> openHours) {
        if (openHours != null) {
            String ret = "";

            for (OpenHoursApiModel open : openHours) {
                ret += open + ", ";
            }

            // An empty list leaves ret empty, so it returns null just like a missing list.
            return ret.equals("") ? null : ret.substring(0, ret.length() - 2);
        } else {
            return null;
        }
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
