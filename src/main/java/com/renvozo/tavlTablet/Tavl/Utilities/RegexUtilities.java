package com.renvozo.tavlTablet.Tavl.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads numbers out of info-window texts.
 */
public class RegexUtilities {

    private static final Pattern NUMBER = Pattern.compile("[0-9]+([.,][0-9]+)?");

    /**
     * The speed in text: the first non-empty group 1 of pattern (the value after the speed
     * label), otherwise the first number in text, e.g. 45.0 for "45-km/h". 0 when there is none.
     */
    public double GetSpeedFromString(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            if (matcher.groupCount() > 0 && matcher.group(1) != null && !matcher.group(1).isEmpty()) {
                return Double.parseDouble(matcher.group(1).replace(',', '.'));
            }
        }
        Matcher number = NUMBER.matcher(text);
        if (number.find()) {
            return Double.parseDouble(number.group().replace(',', '.'));
        }
        return 0;
    }
}
