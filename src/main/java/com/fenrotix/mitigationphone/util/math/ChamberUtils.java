package com.fenrotix.mitigationphone.util.math;

/**
 * Psychrometric figures for drying chambers.
 */
public class ChamberUtils {

	private static final double SEA_LEVEL_PRESSURE_HPA = 1013.25;
	private static final double GRAINS_PER_POUND = 7000.0;
	/** Molar mass of water vapour over that of dry air. */
	private static final double MASS_RATIO = 0.621945;

	/**
	 * Grains of moisture per pound of dry air at sea-level pressure for a temperature in degrees
	 * Fahrenheit and a relative humidity in percent, to one decimal. The vapour pressure at
	 * saturation comes from the Magnus formula. Example: 70 F and 50% give 54.3.
	 */
	public static double getGPP(double tempF, double rh) {
		double tempC = (tempF - 32.0) * 5.0 / 9.0;
		double saturationPressure = 6.112 * Math.exp(17.62 * tempC / (243.12 + tempC));
		double vapourPressure = saturationPressure * rh / 100.0;
		double gpp = GRAINS_PER_POUND * MASS_RATIO * vapourPressure / (SEA_LEVEL_PRESSURE_HPA - vapourPressure);
		return Math.round(gpp * 10.0) / 10.0;
	}
}
