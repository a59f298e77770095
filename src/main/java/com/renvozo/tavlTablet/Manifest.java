/*
 * Holds the name of the app's Maps receive permission as a constant.
 */
package com.renvozo.tavlTablet;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.renvozo.tavlTablet.permission.MAPS_RECEIVE";
    }
}
