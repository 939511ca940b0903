/*
 * Converts speed, length, weight and temperature by fixed factors. It turns decimal degrees into
 * degree-minute-second text, and turns such text back into degrees, both through Android's
 * Location.convert. It also computes body-mass and body-fat figures. degreeToDMS relies on
 * degreeToDMSArray to split the coordinate, then rounds the seconds and carries any overflow
 * itself. DMSToDegree normalises separators before handing a colon-joined string to
 * Location.convert.
 */
package com.bellatia.libjee.utils;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class BDMath {

    public static float msToKmh(float speed) {
        return speed * 3.6f; // meter per sec -> km / hour
    }

    public static float msToMph(float speed) {
        return speed * 2.2369363f; // meter per sec -> mile / hour
    }

    public static double meterToMile(double distance) {
        return distance * 0.000621371204033494; // meter to mile
    }

    public static double meterToYard(double distance) {
        return distance * 1.0936132669448853; // meter to yard
    }

    public static double meterToIn(double distance) {
        return distance * 39.370079; // meter to inches
    }

    public static double inToMeter(double distance) {
        return distance * 0.0254; // inches to meter
    }

    public static double meterToFt(double distance) {
        return distance * 3.2808399; // meter to feet
    }

    /**
     * Whole feet come from truncating the total inches, and the rest stays as fractional inches:
     * 1.8 m is 70.866 in, so the result is {5.0, 10.866}.
     */
    public static double[] meterToFtIn(double distance) {
        double totalIn = meterToIn(distance);
        int ft = (int) (totalIn / 12);
        double in = totalIn - ft * 12;
        return new double[] {ft, in};
    }

    public static double ftInToMeter(double ft, double in) {
        return (ft * 12 + in) * 0.0254; // ft, in to meter
    }

    public static double kgToLb(double kg) {
        return kg * 2.204623; // kg to lb
    }

    public static double lbToKg(double lb) {
        return lb * 0.453592; // lb to kg
    }

    public static double convertCelsiusToFahrenheit(double celsius) {
        return celsius * 1.8 + 32;
    }

    public static double convertFahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32) / 1.8;
    }

    public static String degreeToDMS(double degree) {
        return degreeToDMS(degree, true, 2);
    }

    /**
     * secPrecision picks 0, 1 or 2 decimals for the seconds; any other value, negative ones
     * included, means 2.
     */
    public static String degreeToDMS(double degree, boolean space, int secPrecision) {
        String[] dms = degreeToDMSArray(degree);
        double sec;
        try {
            // Location.convert writes the seconds in the default locale: "19,2" under a decimal comma.
            sec = Double.parseDouble(dms[2].replace(',', '.'));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            sec = 0;
        }
        String fmt;
        if (secPrecision == 0) {
            fmt = "0";
        } else if (secPrecision == 1) {
            fmt = "0.0";
        } else {
            fmt = "0.00";
        }
        // Rounded first, so that seconds that round up to 60 carry into the minutes and degrees.
        sec = Double.parseDouble(new DecimalFormat(fmt, new DecimalFormatSymbols(Locale.US)).format(sec));
        int min = Integer.parseInt(dms[1]);
        String deg = dms[0];
        // Example: 12.9999999° arrives as 12:59:59.99964 and rounds to 60.00 seconds. The seconds
        // drop to 0, the minutes roll to 60 and then to 0, and the degree becomes 13, or -13 for a
        // negative input.
        if (sec >= 60) {
            sec -= 60;
            if (++min == 60) {
                min = 0;
                deg = (deg.startsWith("-") ? "-" : "") + (Math.abs(Integer.parseInt(deg)) + 1);
            }
        }
        // The printed seconds use a DecimalFormat without fixed symbols, so their decimal
        // separator follows the device locale.
        return deg +
                "\u00B0" + (space ? " " : "") +
                min +
                "\u2032" + (space ? " " : "") +
                new DecimalFormat(fmt).format(sec) +
                "\u2033";
    }

    public static String[] degreeToDMSArray(double degree) {
        // Passing the value through an eight-decimal US-format string caps its precision and gives
        // Double.valueOf a '.' separator. Location.convert then yields degrees, minutes and
        // seconds joined by ':', with the sign on the degree part.
        String degreeStr = new DecimalFormat(
                "#.########", new DecimalFormatSymbols(Locale.US)
        ).format(degree);
        double degValue = Double.valueOf(degreeStr);
        String DMS= Location.convert(degValue, Location.FORMAT_SECONDS);
        return DMS.split(":");
    }

    public static double DMSToDegree(String deg, String min, String sec) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        char decimalSeparator = symbols.getDecimalSeparator();

        // Commas, spaces and the locale's own separator all become '.', so "15,5", "15 5" and
        // "15.5" read alike.
        sec = sec.replace(",", ".");
        sec = sec.replace(" ", ".");
        sec = sec.replace("" + decimalSeparator, ".");

        int degNum = Integer.parseInt(deg);
        int minNum = Integer.parseInt(min);
        // Minutes and seconds above 59 are clamped to 59 rather than rejected, and seconds that
        // fail to parse count as 0.
        if (minNum > 59) {
            minNum = 59;
        }
        double secNum = 0;
        // Every separator is '.' by now, so the seconds are read with US symbols.
        NumberFormat nf = DecimalFormat.getInstance(Locale.US);
        try {
            secNum = nf.parse(sec).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (secNum > 59) {
            secNum = 59;
        }

        // Example: "37", "30", "15,5" become "37:30:15.50000", which Location.convert reads as 37
        // + 30/60 + 15.5/3600 ≈ 37.50431.
        String degString = String.format(Locale.ENGLISH, "%d:%d:%.5f", degNum, minNum, secNum);
        return Location.convert(degString);
    }

    /**
     * Weight over height squared: 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86.
     */
    public static double getBmi(double weightKg, double heightM) {
        return (weightKg / (heightM * heightM));
    }

    /**
     * All lengths are in centimetres. The male branch ignores hipCm; the female branch adds it to
     * the waist before subtracting the neck.
     */
    public static double getBfp(boolean maleFlag, double heightCm, double waistCm, double neckCm, double hipCm) {
        if (maleFlag) {
            return 86.01 * Math.log10(waistCm - neckCm) - 70.041 * Math.log10(heightCm) + 30.30;
        } else {
            return 163.205 * Math.log10(waistCm + hipCm - neckCm) - 97.684 * Math.log10(heightCm) - 104.912;
        }
    }

    /**
     * Each call makes a fresh generator seeded with the current millisecond, so calls within the
     * same millisecond return the same number. Negative draws are negated.
     */
    public static int randInt() {
        int rand;
        Random generator = new Random();
        generator.setSeed(new Date().getTime());
        rand = generator.nextInt();
        if (rand < 0) {
            rand = rand * -1;
        }
        return rand;
    }
}
