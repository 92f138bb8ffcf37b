/*
 * Converts between centimetres and inches and between kilograms and pounds using fixed ratios.
 * Each result passes through round, which snaps it to a whole or half unit.
 */
package com.calvenia.util;

import java.math.BigDecimal;

public class MeasurementSystemConverter {

    public static final Double INCH_RATIO = 0.393700787;
    public static final Double LB_RATIO = 2.20462262;

    public static Double convertInchToCm(Double inch) {
        return round(inch / INCH_RATIO);
    }

    public static Double convertCmToInch(Double cm) {
        return round(cm * INCH_RATIO);
    }

    public static Double convertLbToKg(Double lb) {
        return round(lb / LB_RATIO);
    }

    public static Double convertKgToLb(Double kg) {
        return round(kg * LB_RATIO);
    }

    // Rounds to a whole number, but keeps a value that rounds to x.5 at x.5
    private static Double round(Double value) {
        // Example: 175 cm × INCH_RATIO is about 68.8976, which is 68.9 at one decimal; the last
        // digit is 9, so the result is 69.0. A value near 68.46 gives 68.5, whose last digit is 5,
        // so the result is 68 + 0.5 = 68.5.
        String roundedString = Double.toString(new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue());
        int numberAfterDecimal = new Integer(roundedString.substring(roundedString.length() - 1));
        return numberAfterDecimal == 5 ? new BigDecimal(value).setScale(0, BigDecimal.ROUND_DOWN).doubleValue() + 0.5 : new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }
}
