package com.renvozo.tavlTablet.Tavl.Utilities;

/**
 * The date formats a user can choose from.
 */
public class DateTimeFormat {

    /**
     * Entry 0 is the 12-hour default of ServiceStatistics.DateStandardFormat, entry 1 its 24-hour
     * form.
     */
    public String[] GetDateFormatArray() {
        return new String[]{
                "dd-MMM-yyyy hh:mm:ss a",
                "dd-MMM-yyyy HH:mm:ss"
        };
    }
}
