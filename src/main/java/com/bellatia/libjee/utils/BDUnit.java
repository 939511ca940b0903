/*
 * Unit labels and conversions for length, weight and currency display. Each conversion goes
 * through a base unit, centimetres for length and grams for weight, so any pair of units needs one
 * factor in and one factor out. The label arrays follow enum declaration order, so an index into
 * them matches the enum ordinal.
 */
package com.bellatia.libjee.utils;

import java.text.NumberFormat;

public class BDUnit {

	/* Length */
	public enum LengthUnit {
		CM, METERS, INCHES, FEET
	}

	public static String getLengthShort(LengthUnit unit) {
		if (unit == LengthUnit.CM) {
			return "cm";
		} else if (unit == LengthUnit.METERS) {
			return "m";
		} else if (unit == LengthUnit.INCHES) {
			return "in";
		} else if (unit == LengthUnit.FEET) {
			return "ft";
		}
		return "";
	}

	/**
	 * First scales the value to centimetres, then to the target unit: 2 FEET becomes 60.96 cm, and
	 * 60.96 × 0.393701 ≈ 24.0 inches. A null or unmatched unit on either side returns 0.
	 */
	public static double convertLengthUnit(LengthUnit fromUnit, LengthUnit toUnit, double value) {
		/* from a LengthUnit to LengthUnit.CM */
		double resultValue = 0;
		if (fromUnit == LengthUnit.CM) {
			resultValue = value;
		} else if (fromUnit == LengthUnit.METERS) {
			resultValue = value * 100;
		} else if (fromUnit == LengthUnit.INCHES) {
			resultValue = value * 2.54;
		} else if (fromUnit == LengthUnit.FEET) {
			resultValue = value * 30.48;
		} else {
			return 0;
		}

		/* from LengthUnit.CM to a LengthUnit */
		if (toUnit == LengthUnit.CM) {
			return resultValue;
		} else if (toUnit == LengthUnit.METERS) {
			return resultValue * 0.01;
		} else if (toUnit == LengthUnit.INCHES) {
			return resultValue * 0.393701;
		} else if (toUnit == LengthUnit.FEET) {
			return resultValue * 0.032808;
		}
		return 0;
	}

	public static CharSequence[] getLengthUnits() {
		CharSequence[] units;
		units = new CharSequence[4];
		units[0] = "cm";
		units[1] = "m";
		units[2] = "in";
		units[3] = "ft";
		return units;
	};

	/* Weight */
	public enum WeightUnit {
		G, KG, LBS, OZ
	}

	/**
	 * Lower-cases the enum names, giving the same strings as getWeightShort: "g", "kg", "lbs",
	 * "oz".
	 */
	public static CharSequence[] getWeightUnits() {
		CharSequence[] units;
		units = new CharSequence[4];
		units[0] = WeightUnit.G.toString().toLowerCase();
		units[1] = WeightUnit.KG.toString().toLowerCase();
		units[2] = WeightUnit.LBS.toString().toLowerCase();
		units[3] = WeightUnit.OZ.toString().toLowerCase();
		return units;
	};

	public static String getWeightShort(WeightUnit unit) {
		if (unit == WeightUnit.G) {
			return "g";
		} else if (unit == WeightUnit.KG) {
			return "kg";
		} else if (unit == WeightUnit.LBS) {
			return "lbs";
		} else if (unit == WeightUnit.OZ) {
			return "oz";
		}
		return "";
	}

	/**
	 * Same two-step route through grams: 1 LBS becomes 453.59237 g, and × 0.035274 ≈ 16.0 oz. The
	 * outbound factors are rounded, so 1 KG gives 1000 × 0.002205 = 2.205 lbs.
	 */
	public static double convertWeightUnit(WeightUnit fromUnit, WeightUnit toUnit, double value) {
		/* from a WeightUnit to WeightUnit.G */
		double resultValue = 0;
		if (fromUnit == WeightUnit.G) {
			resultValue = value;
		} else if (fromUnit == WeightUnit.KG) {
			resultValue = value * 1000;
		} else if (fromUnit == WeightUnit.LBS) {
			resultValue = value * 453.59237;
		} else if (fromUnit == WeightUnit.OZ) {
			resultValue = value * 28.349523;
		} else {
			return 0;
		}

		/* from WeightUnit.G to a WeightUnit */
		if (toUnit == WeightUnit.G) {
			return resultValue;
		} else if (toUnit == WeightUnit.KG) {
			return resultValue * 0.001;
		} else if (toUnit == WeightUnit.LBS) {
			return resultValue * 0.002205;
		} else if (toUnit == WeightUnit.OZ) {
			return resultValue * 0.035274;
		}
		return 0;
	}

	/* Currency */
	public enum CurrencyUnit {
		DOLLAR, EUR, WON, YEN, YUAN, POUND
	}

	/**
	 * Each label is the enum name followed by the symbol that getCurrencySymbol returns, in
	 * parentheses.
	 */
	public static CharSequence[] getCurrencyUnits() {
		CharSequence[] units = new CharSequence[6];
		units[0] = CurrencyUnit.DOLLAR.toString() + " ($)";
		units[1] = CurrencyUnit.EUR.toString() + " (\u20ac)";
		units[2] = CurrencyUnit.WON.toString() + " (\u20a9)";
		units[3] = CurrencyUnit.YEN.toString() + " (\u00A5)";
		units[4] = CurrencyUnit.YUAN.toString() + " (\u00A5)";
		units[5] = CurrencyUnit.POUND.toString() + " (\u00a3)";
		return units;
	}

	/**
	 * YEN and YUAN share the same symbol escape, and a null unit falls through to "$".
	 */
	public static String getCurrencySymbol(CurrencyUnit unit) {
		if (unit == CurrencyUnit.DOLLAR) {
			return "$";
		} else if (unit == CurrencyUnit.EUR) {
			return "\u20ac";
		} else if (unit == CurrencyUnit.WON) {
			return "\u20a9";
		} else if (unit == CurrencyUnit.YEN) {
			return "\u00A5";
		} else if (unit == CurrencyUnit.YUAN) {
			return "\u00A5";
		} else if (unit == CurrencyUnit.POUND) {
			return "\u00a3";
		}
		return "$";
	}

	/**
	 * Formats with the default locale's NumberFormat and grouping on. In a US locale, 1234567.891
	 * becomes "1,234,567.891"; digits past the format's default of three fraction digits are
	 * rounded.
	 */
	public static String toCurrencyFormat(double unit) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(true);
        return numberFormat.format(unit);
    }
}
