package com.renvozo.tavlTablet.Tavl.Utilities;

/**
 * Metric units of distance and speed, and conversion of a server value between them. A
 * converted value reads "<number>-<unit>", e.g. "45.00-km/h"; screens cut it at the '-'.
 */
public class Units {

    private static final String[] METRIC_DISTANCE = {"km", "m"};
    private static final double[] METRIC_DISTANCE_IN_KM = {1.0, 0.001};

    private static final String[] METRIC_SPEED = {"km/h", "m/s"};
    private static final double[] METRIC_SPEED_IN_KMH = {1.0, 3.6};

    public String[] GetMetricDistanceUnitArray() {
        return METRIC_DISTANCE.clone();
    }

    public String[] GetMetricSpeedUnitArray() {
        return METRIC_SPEED.clone();
    }

    /**
     * Converts value from one unit to another of the same kind ("Speed" or "Distance") and
     * formats it with decimalPlaces (a format such as "%.2f"). An unknown unit counts as the
     * first unit of its kind.
     */
    public String ConvertTo(String value, String fromUnit, String toUnit, String decimalPlaces, String kind) {
        String[] units = "Speed".equalsIgnoreCase(kind) ? METRIC_SPEED : METRIC_DISTANCE;
        double[] factors = "Speed".equalsIgnoreCase(kind) ? METRIC_SPEED_IN_KMH : METRIC_DISTANCE_IN_KM;

        double converted = Double.parseDouble(value.replace(',', '.'))
                * factors[indexOf(units, fromUnit)] / factors[indexOf(units, toUnit)];
        return String.format(decimalPlaces, converted) + "-" + units[indexOf(units, toUnit)];
    }

    private int indexOf(String[] units, String unit) {
        for (int i = 0; i < units.length; i++) {
            if (units[i].equalsIgnoreCase(unit)) {
                return i;
            }
        }
        return 0;
    }
}
