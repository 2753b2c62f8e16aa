package com.quavirex.poslib.ISO.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for ISO fields 7, 12 and 13 using the default locale and time zone.
 */
public class IsoTimeManager {

    private Date now;

    private SimpleDateFormat sdf;

    /**
     * "HH" is the 0 to 23 hour, so times in the midnight hour come out as 00, e.g. 00:15:30 gives
     * "001530".
     */
    private static final String  LONG_DATE = "MMddHHmmss";
    private static final String  SHORT_DATE = "MMdd";
    private static final String LONG_TIME = "HHmmss";

    public IsoTimeManager() {
        // Taken once, so all no-argument getters on one instance agree.
        now = new Date(System.currentTimeMillis());
    }

    /**
     * Returns the current date and time up to seconds formatted as MMddHHmmss
     */
    public String getLongDate(){
        sdf = new SimpleDateFormat(LONG_DATE, Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * Returns an ISO representation of the specified date formatted as MMddHHmmss
     */
    public String getLongDate(Date timeOfTransaction) {
        sdf = new SimpleDateFormat(LONG_DATE, Locale.getDefault());
        return sdf.format(timeOfTransaction);
    }

    /**
     * Returns the current date formatted as MMdd
     */
    public String getShortDate() {
        sdf = new SimpleDateFormat(SHORT_DATE, Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * Returns an ISO representation of the specified date formatted SHORT_DATE
     */
    public String getShortDate(Date timeOfTransaction){
        sdf = new SimpleDateFormat(SHORT_DATE, Locale.getDefault());
        return sdf.format(timeOfTransaction);
    }

    /**
     * Returns the time of the day as HHmmss
     */
    public String getTime(){
        sdf = new SimpleDateFormat(LONG_TIME, Locale.getDefault());
        return sdf.format(now);
    }


    /**
     * Returns the time of the specified date as HHmmss
     */
    public String getTime(Date timeOfTransaction){
        sdf = new SimpleDateFormat(LONG_TIME, Locale.getDefault());
        return sdf.format(timeOfTransaction);
    }

    /**
     * Converts a ISO standard date to java date.Date object
     * @param dateInMMddkkmms date as MMddHHmmss
     * @return the parsed date, or the current date if parsing fails
     */
    public Date getDateFromFormatedDate(String dateInMMddkkmms){
        // The pattern has no year, so the parsed Date falls in 1970. This one uses the default
        // locale implicitly and is lenient by default.
        sdf = new SimpleDateFormat(LONG_DATE);
        Date date = new Date();
        try {
            date = sdf.parse(dateInMMddkkmms);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the current time is returned instead of an error.
        return date;
    }
}
