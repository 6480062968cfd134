/*
 * Holds a shop's weekly schedule as one list of open intervals per weekday key, mon to sun. isOpen
 * chooses today's list from the device calendar and asks each interval whether the current time
 * falls inside it. ShopApiModel reads the same lists in Monday-first order to build its display
 * text.
 */
package com.norroza.liflet.api.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class OpenDaysApiModel implements Serializable {

    /**
     * A null or empty list means no hours for that day, which isOpen reports as closed.
     */
    private List<OpenHoursApiModel> mon;
    private List<OpenHoursApiModel> tue;
    private List<OpenHoursApiModel> wed;
    private List<OpenHoursApiModel> thu;
    private List<OpenHoursApiModel> fri;
    private List<OpenHoursApiModel> sat;
    private List<OpenHoursApiModel> sun;

    public List<OpenHoursApiModel> getFri() {
        return fri;
    }

    public void setFri(List<OpenHoursApiModel> fri) {
        this.fri = fri;
    }

    public List<OpenHoursApiModel> getMon() {
        return mon;
    }

    public void setMon(List<OpenHoursApiModel> mon) {
        this.mon = mon;
    }

    public List<OpenHoursApiModel> getSat() {
        return sat;
    }

    public void setSat(List<OpenHoursApiModel> sat) {
        this.sat = sat;
    }

    public List<OpenHoursApiModel> getThu() {
        return thu;
    }

    public void setThu(List<OpenHoursApiModel> thu) {
        this.thu = thu;
    }

    public List<OpenHoursApiModel> getTue() {
        return tue;
    }

    public void setTue(List<OpenHoursApiModel> tue) {
        this.tue = tue;
    }

    public List<OpenHoursApiModel> getWed() {
        return wed;
    }

    public void setWed(List<OpenHoursApiModel> wed) {
        this.wed = wed;
    }

    public List<OpenHoursApiModel> getSun() {
        return sun;
    }

    public void setSun(List<OpenHoursApiModel> sun) {
        this.sun = sun;
    }

    public boolean isOpen(){
       boolean result = false;

       List<OpenHoursApiModel> hours;

        // Calendar.getInstance uses the device's default time zone, so today is the local day.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                hours = getSun();
                break;
            case Calendar.MONDAY:
                hours = getMon();
                break;
            case Calendar.TUESDAY:
                hours = getTue();
                break;
            case Calendar.WEDNESDAY:
                hours = getWed();
                break;
            case Calendar.THURSDAY:
                hours = getThu();
                break;
            case Calendar.FRIDAY:
                hours = getFri();
                break;
            case Calendar.SATURDAY:
                hours = getSat();
                break;
            // DAY_OF_WEEK is always one of the seven cases, so this branch only guards the switch;
            // it reports closed.
            default:
                return result;
        }

        if (hours != null){
            // One interval containing now is enough. With 08:00-12:00 and 13:00-18:00, 10:00
            // returns true at the first interval, while 12:30 fails both and stays false.
            for(OpenHoursApiModel hour : hours){
                if (hour.isOpen()){
                    result = true;
                    break;
                }
            }
        }

       return result;
    }
}
