/*
 * Turns a timestamp string in ServiceStatistics.DateStandardFormat into how long ago it was,
 * either as a label using the largest whole unit or as a flag for more than 24 hours. Both methods
 * compare the parsed input with the current time, which is formatted and parsed back with the same
 * pattern.
 */
package com.renvozo.tavlTablet.Tavl.WebAPI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeAgo {

    /**
     * Unit lengths run from largest to smallest and pair by index with timesString; a month counts
     * as 30 days and a year as 365.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));
    public static final List<String> timesString = Arrays.asList("Y", "M", "Day", "Hr", "Min", "Sec");

    public static String toDuration(String Date) {
        SimpleDateFormat sdfAmerica = new SimpleDateFormat(ServiceStatistics.DateStandardFormat, Locale.ENGLISH);
        Date convertedDate = null;
        try {
            // A date that can't be read has no duration to show.
            convertedDate = sdfAmerica.parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long dateMillis = convertedDate.getTime();


        // Round-tripping the current time through the pattern drops its milliseconds, so both
        // sides are compared at whole-second precision.
        DateFormat df = new SimpleDateFormat(ServiceStatistics.DateStandardFormat);
        String currentTime = df.format(Calendar.getInstance().getTime());
        Date currentTime1 = null;
        try {
            currentTime1 = df.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTimes = currentTime1.getTime();
        long diff = currentTimes - dateMillis;


        StringBuffer res = new StringBuffer();
        // The loop stops at the first unit with a positive quotient, so only the largest unit
        // shows, truncated: 90 minutes (5,400,000 ms) gives "1 Hr" and 3 hours gives "3 Hr's".
        for (int i = 0; i < times.size(); i++) {
            Long current = times.get(i);
            long temp = diff / current;

            if (temp > 0) {
                res.append(temp).append(" ").append(timesString.get(i)).append(temp > 1 ? "'s" : "");
                break;
            }
        }

        // Nothing was appended if the difference is under a second or negative (a future
        // timestamp); both cases show "0 sec".
        if ("".equals(res.toString())) {
            return "0 sec";
        } else {
            return res.toString();
        }

    }

    public static int timeCheck24HoursAgo(String Date) {
        SimpleDateFormat sdfAmerica = new SimpleDateFormat(ServiceStatistics.DateStandardFormat, Locale.ENGLISH);
        Date convertedDate = null;
        try {
            convertedDate = sdfAmerica.parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        long dateMillis = convertedDate.getTime();


        DateFormat df = new SimpleDateFormat(ServiceStatistics.DateStandardFormat);
        String currentTime = df.format(Calendar.getInstance().getTime());
        Date currentTime1 = null;
        try {
            currentTime1 = df.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTimes = currentTime1.getTime();
        long diff = currentTimes - dateMillis;
        // Counts whole hours, truncated, and the test is strictly greater: 24 h 59 min gives 24
        // and returns 0, while 25 h returns 1.
        long hours = diff / (60 * 60 * 1000);

        if (hours > 24)
            return 1;

        return 0;
    }
}
