/*
 * Converts dates to and from "yyyy-MM-dd HH:mm" text with one shared formatter.
 */
package com.norroza.liflet.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiDateFormat {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static Date parseDate(String date) {
        try {
            return DATE_FORMAT.parse(date);
        } catch (ParseException e) {
            // Text that fails to parse yields the current time rather than an error.
            return new Date();
        }
    }

}
