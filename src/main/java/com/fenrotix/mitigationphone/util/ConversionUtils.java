/*
 * Converts temperatures between Fahrenheit and Celsius by the standard formulas, sending each
 * result through Utils.formatToTwoDigits and parsing that text back into a double.
 */
package com.fenrotix.mitigationphone.util;

public class ConversionUtils {

    public static double imperialToMatricTemperature(double imperialTemp) {
        double temperature = (imperialTemp - 32) * .555555;
        return Double.parseDouble(Utils.formatToTwoDigits(temperature));
    }

    public static double matricToImperialTemperature(double matricEmp) {
        double temperature = (matricEmp * 1.8) + 32;
        return Double.parseDouble(Utils.formatToTwoDigits(temperature));
    }
}
