/*
 * Fixed "true"/"false" and ENABLE/DISABLE strings, license defaults, and option arrays for map
 * type and enable/disable choices.
 */
package com.renvozo.tavlTablet.Tavl.StaticContent;

public class Values {

	public static final String falseStr = "false";
	public static final String trueStr = "true";
	public static final String lastLicenseAthenticationDateDefault = "";
	public static final String lastLicenseAthenticationStatusDefault = falseStr;

	public static final String Disable = "DISABLE";
	public static final String Enable = "ENABLE";
	
	/**
	 * Builds a new array on each call, so callers may change it freely; its first entry equals the
	 * ApplicationStatistics.MapType default.
	 */
	public static String[] GetMapTypeArray(){
		String[] array = new String[]{
				"MAP_TYPE_NORMAL",
				"MAP_TYPE_HYBRID",
				"MAP_TYPE_SATELLITE",
				"MAP_TYPE_TERRAIN",
				"MAP_TYPE_NONE"
			};
		return array;
	}
	
	/**
	 * The order is ENABLE then DISABLE, and the strings equal the Enable and Disable constants
	 * above.
	 */
	public static String[] GetEableDisableArray(){
		String[] array = new String[]{
				"ENABLE",
				"DISABLE"
			};
		return array;
	}
}
