/*
 * Holds one opening interval as time-of-day from and to strings. isOpen tests the current time
 * against it, and toString gives the "from-to" text used for display.
 */
package com.norroza.liflet.api.models;

import com.norroza.liflet.api.ApiDateFormat;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenHoursApiModel implements Serializable {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

  /**
   * Prepending today's date turns "09:00" into "yyyy-MM-dd 09:00", matching ApiDateFormat's
   * pattern. Both bounds are exclusive. An unparseable from bound makes the result false, since
   * parseDate then returns a time no earlier than now.
   */
  public boolean isOpen() {
    Date now = new Date();
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
    String todayString = format.format(now);
    String fromString = getFrom();
    fromString = todayString + fromString;
    String toString = getTo();
    toString = todayString + toString;
    Date fromDate = ApiDateFormat.parseDate(fromString);
    Date toDate = ApiDateFormat.parseDate(toString);
    return now.getTime() > fromDate.getTime() && now.getTime() < toDate.getTime();
  }

  @Override
  public String toString() {
    return getFrom() + "-" + getTo();
  }
}
