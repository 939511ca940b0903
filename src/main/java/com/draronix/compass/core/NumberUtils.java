package com.draronix.compass.core;

import android.content.Context;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.utils.Application;
import com.bellatia.libjee.utils.BDSystem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.StringTokenizer;

public final class NumberUtils {
    private static final String TAG = "NumberUtils";

    public static double parseDouble(String s, double ret) {
        if (s == null || s.length() == 0) {
            return ret;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            String s2 = s.replace(getIntegerSeparator(), "");
            try {
                return Double.parseDouble(s2);
            } catch (NumberFormatException ex) {
                // 쉼표를 소수점으로 바꾼다.
                String s3 = s2.replace(",", ".");
                // 아랍 소수점 ٫(U+066B)를 소수점으로 바꾼다.
                s3 = s3.replace("٫", ".");
                // 천단위 구분자로 쓰인 공백을 없앤다.
                s3 = s3.replace(" ", "");

                BDLog.w(TAG, "parseDouble, NumberFormatException with: " + s + ", and now try with: " + s3);

                try {
                    // The passes run in order. "1,234.5" under an English locale fails the plain
                    // parse, loses its grouping commas and gives 1234.5. "1.234,5" under German
                    // loses its "." grouping marks and then has its comma turned into a point,
                    // giving 1234.5.
                    return Double.parseDouble(s3);
                } catch (Exception exx) {
                    return ret;
                }
            }
        } catch (Exception e2) {
            return ret;
        }
    }

    public static double stringToDouble(String value) {
        if (value == null) {
            return 0;
        }
        return parseDouble(value, 0D);
    }

    public static float parseFloat(String s, float ret) {
        try {
            // Null or malformed input returns ret.
            return Float.parseFloat(s);
        } catch (Exception e) {
            return ret;
        }
    }

    public static int parseInt(String s, int ret) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return ret;
        }
    }

    public static long parseLong(String s, long ret) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * 소수점 아래의 자릿수를 가져온다.
     */
    public static int getLengthAfterDecimalPoint(double value) {
        // valueOf goes through Double.toString, so 1.0 gives "1.0", which is caught below as 0
        // digits, and 1.25 gives 2. NaN or an infinite value makes valueOf throw.
        String valStr = BigDecimal.valueOf(value).toPlainString();
        String[] strings;

        if (valStr.contains(".")) {
            strings = valStr.split("\\.");
        } else if (valStr.contains(",")) {
            strings = valStr.split(",");
        } else {
            return 0;
        }

        String stringAfterPoint = strings[1];
        if (stringAfterPoint.equals("0")) {
            return 0;
        } else {
            return stringAfterPoint.length();
        }
    }

    /**
     * @param identifier 토큰으로 만들 문자열
     * @param sep 구분자
     * @param nCnt 얻을 토큰의 수
     * @return 문자열 배열.
     */
    public static String[] tokenizer(String identifier, String sep, int nCnt) {
        StringTokenizer st = new StringTokenizer(identifier, sep);
        String[] strs = new String[nCnt];
        // Always returns exactly nCnt entries. Missing ones are "" and extra tokens are dropped.
        // StringTokenizer treats every character of sep as a delimiter and skips empty tokens.
        for (int i=0; i<nCnt; i++) {
            if (st.hasMoreElements()) {
                strs[i] = st.nextToken();
            } else {
                strs[i] = "";
            }
        }
        return strs;
    }

    /**
     * @return Integer separator.
     */
    public static String getIntegerSeparator() {
        return "" + new DecimalFormatSymbols(Locale.getDefault()).getGroupingSeparator();
    }

    /**
     * @return Fraction separator.
     */
    public static String getDecimalSeparator() {
        return "" + new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
    }

    public static boolean isNumber(String s) {
        // Null makes Double.parseDouble throw NullPointerException, which is not caught here.
        try {
            Double.parseDouble(s);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * 포매팅된 숫자 문자열로 구한다. ex) 0 -> "0", 0. -> "0.", 0.0 -> "0.0" ...
     */
    public static String getFormattedNumber(String strNum) {
        String fNumStr = "";
        // 빈 값은 빈 문자열로 반환
        if (strNum == null || strNum.length() == 0) {
            return fNumStr;
        }

        // 음수 0은 그대로 빼두자(포매팅 된 문자열을 다시 번역하면 -0이 0이 되서 아주 불편해진다.)
        if (strNum.equals("-0")) {
            return strNum;
        }

        // 숫자가 아닐 경우는 빈 문자열로 처리
        if (isNumber(strNum) == false) {
            return fNumStr;
        }

        NumberFormat df;

        // 현재 소수 구분자로 판별
        String tempDecimalSeparator;
        if (strNum.contains(".")) {
            tempDecimalSeparator = ".";
        } else {
            tempDecimalSeparator = getDecimalSeparator();
        }

        df = NumberFormat.getInstance();
        df.setMaximumFractionDigits(3);

        // Always yields two entries. A missing fraction becomes "" and never null. The tokenizer
        // skips an empty integer part, so a leading point gets a 0 before it.
        String[] strs = NumberUtils.tokenizer(strNum.startsWith(tempDecimalSeparator) ? "0" + strNum : strNum, tempDecimalSeparator, 2);

        BigDecimal nNum;
        try {
            nNum = new BigDecimal(strs[0]);
        } catch (NumberFormatException e) {
            return fNumStr;
        }

        // 전체 포매팅
        StringBuilder fNumStrBuilder = new StringBuilder();
        // 음수 0의 부호는 포매팅에서 사라지므로 직접 붙인다.
        if (nNum.equals(BigDecimal.ZERO) && strs[0].charAt(0) == '-') {
            fNumStr = "-";
        }
        fNumStr = fNumStrBuilder.append(fNumStr).append(df.format(nNum)).toString();

        // 소수가 있는 경우
        if (strNum.contains(".")) {
            // A trailing point is kept even with no fraction digits, so "0." stays "0.", which
            // suits input still being typed.
            fNumStr = fNumStr + getDecimalSeparator();

            // [1] 소수점 아래 값도 포매팅
            if (strs[1].length() > 0) {
                df = NumberFormat.getInstance();
                // Keeps the fraction's leading zeros. "05" parses to 5 and is printed back as
                // "05".
                df.setMinimumIntegerDigits(strs[1].length());
                // Grouping is off so that a long fraction such as "12345" is not printed as
                // "12,345".
                df.setGroupingUsed(false);
                fNumStr = fNumStr + (df.format(new BigDecimal(strs[1])));
            }
        }

        return fNumStr;
    }

    /**
     * 지정된 소수 자리수로 포매팅 된 문자열을 구한다.
     */
    public static String getFormattedNumber(String strNum, int nDigit) {
        if (strNum == null || strNum.length() == 0) {
            return "";
        }

        if (strNum.equals("-0")) {
            return strNum;
        }

        if (isNumber(strNum) == false) {
            return "";
        }

        BigDecimal value;
        try {
            value = new BigDecimal(strNum);
        } catch (Exception ex) {
            ex.printStackTrace();
            // isNumber accepts forms such as "NaN", "Infinity" or "1d" that the BigDecimal
            // constructor rejects. Those inputs are formatted as zero.
            value = BigDecimal.ZERO;
        }

        String pattern = "#,##0";
        // nDigit 2 builds "#,##0.00". HALF_UP on the exact BigDecimal turns "1234.565" into
        // "1,234.57". A count of 0 or less gives an integer.
        for (int i=0; i<nDigit; i++) {
            if (i == 0) {
                pattern += ".";
            }
            pattern += "0";
        }

        DecimalFormat df = new DecimalFormat(pattern);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String getFitNumber(String targetNum, String sep, int nNumOfIntDigit, int nNumOfFDigit) {
        String fNumStr;

        String[] strs = NumberUtils.tokenizer(targetNum, sep, 2);

        // [1] 소수점 전의 자릿수를 체크하여 nNumOfIntDigit(정수부 길이) 이하로 한다.
        int intDigitLen = strs[0].length();
        if (intDigitLen > nNumOfIntDigit) {
            // Keeps the lowest digits and drops the leading ones. "12345" with 3 integer digits
            // gives "345".
            fNumStr = strs[0].substring(intDigitLen - nNumOfIntDigit, intDigitLen);
        } else {
            fNumStr = strs[0];
        }

        // 소수가 있는 경우
        // [2] 소수점 아래 자릿수를 체크하여 nNumOfFDigit(소수부 길이) 이하로 한다.
        if (strs[1].length() > 0) {
            fNumStr = fNumStr + sep;

            if (strs[1].length() > nNumOfFDigit) {
                // Rounds half up on the first dropped digit by adding 10^-n, away from zero. "1.235"
                // with 2 digits gives 1.23 + 0.01 = 1.24 and "-1.235" gives -1.24. The integer
                // part is the one already cut to nNumOfIntDigit.
                BigDecimal bigVal = new BigDecimal(fNumStr.replace(sep, ".") + strs[1].substring(0, nNumOfFDigit));
                int nOverNum = Integer.parseInt("" + strs[1].charAt(nNumOfFDigit));
                if (nOverNum >= 5) {
                    BigDecimal step = new BigDecimal("0.1").pow(nNumOfFDigit);
                    bigVal = fNumStr.startsWith("-") ? bigVal.subtract(step) : bigVal.add(step);
                }

                fNumStr = bigVal.toPlainString();

            } else {
                fNumStr = fNumStr + strs[1];
            }
        }

        return fNumStr;
    }

    public static String doubleToFormattedStringStripZeros(double value) {
        // The length of the plain string form is at least the number of fraction digits, so no
        // digit is cut off.
        return doubleToFormattedStringStripZeros(value, BigDecimal.valueOf(value).toPlainString().length());
    }

    /**
     * double 값을 지정한 소수점자리까지 포맷팅한다.
     * ex) 1000.000, 3 -> "1,000"
     */
    public static String doubleToFormattedStringStripZeros(double value, int nNumOfFDigit) {
        String pattern = "#,###";

        // Zero gets no fraction part, so it is never padded with zeros.
        if (value != 0) {
            for (int i=0; i<nNumOfFDigit; i++) {
                if (i == 0) {
                    pattern += ".";
                }

                pattern += "#";
            }
        }

        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * double 값을 지정한 소수점자리까지 포맷팅한다.
     * bFrontZero가 true이면 소수부의 빈 자리를 0으로 채운다.
     */
    public static String doubleToFormattedStringStripZeros(double value, int nNumOfFDigit, boolean bFrontZero) {
        String pattern = "#,###";

        if (value != 0) {
            for (int i=0; i<nNumOfFDigit; i++) {
                if (i == 0) {
                    pattern += ".";
                }

                // "0" pads to exactly nNumOfFDigit digits, while "#" drops trailing zeros. For 1.5
                // with 2 digits, these give "1.50" and "1.5".
                pattern += bFrontZero ? "0" : "#";
            }
        }

        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * double 값을 적절한 문자열로 변환한다.
     * ex) 1000.000 -> "1000"
     */
    public static String doubleToString(double value) {
        // The cast keeps only the integral part. Values beyond the long range, and NaN, fail the
        // comparison and go through Double.toString.
        long l = (long)value;
        double d = l;

        if (value == d) {
            return String.format("%d", l);
        } else {
            return String.format("%s", value);
        }
    }

    /**
     * double 값을 문자열로 변환한다.
     * ex) 1000.000 -> "1000", 0.0000152 -> "0.0000152"
     */
    public static String doubleToStringStripZeros(double value) {
        // The length of the plain string form gives enough "#" for every fraction digit, also
        // where Double.toString uses an exponent: 0.0000152 is "0.0000152", not "1.52E-5".
        return doubleToStringStripZeros(value, BigDecimal.valueOf(value).toPlainString().length());
    }

    /**
     * double 값을 지정한 소수점자리까지로 문자열로 변환한다.
     * ex) 1000.000, 3 -> "1000", 0.0000152, 3 -> "0"
     */
    public static String doubleToStringStripZeros(double value, int nNumOfFDigit) {
        String pattern = "#";

        for (int i=0; i<nNumOfFDigit; i++) {
            if (i == 0) {
                pattern += ".";
            }

            pattern += "#";
        }

        // 시스템 로케일의 영향을 받지 않도록 명시
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
        String result = df.format(value);

        return result;
    }

    /**
     * 문자열의 왼쪽에 붙은 0을 제거한다. ex) "0001.00100" -> "1.00100"
     */
    public static String trimLeadingZeros(String strNum) {
        if (strNum == null || strNum.length() == 0) {
            return "0";
        }

        String[] arItems = strNum.split("\\.");
        // parseLong drops leading zeros and keeps a sign, so "-007.1" gives "-7.1". An empty or
        // overflowing integer part becomes "0", so ".5" gives "0.5". A minus before a zero
        // integer part stays, so "-0.5" gives "-0.5".
        String strTemp = String.valueOf(parseLong(arItems[0], 0L));
        if (arItems.length > 1 && arItems[0].startsWith("-") && strTemp.equals("0"))
            strTemp = "-0";

        return arItems.length > 1 ? strTemp + "." + arItems[1] : strTemp;
    }

    /**
     * BigDecimal 값을 소수점 이하 지정한 자릿수 이하로 잘라버린다.
     * 단, 마지막 자릿수가 반올림 된다면 반올림을 해준다.
     *
     * @param val BigDecimal 값
     * @param numOfFDigit 소수점 이하 지정할 자릿수
     */
    public static BigDecimal round(BigDecimal val, int numOfFDigit) {
        String[] result = NumberUtils.tokenizer(val.toPlainString(), ".", 2);
        String resultStr = result[0];

        // 소수가 있는 경우
        if (result[1].length() > 0) {
            resultStr += ".";

            // 소수의 자릿수를 체크하여 지정한 자릿수 이하로 한다.
            if (result[1].length() > numOfFDigit) {
                // Same rule as getFitNumber. 2.3456 with 2 digits gives 2.34 + 0.01 = 2.35, and
                // -2.3456 gives -2.35. toPlainString above keeps exponent notation out of the split.
                BigDecimal bigVal = new BigDecimal(result[0] + "." + result[1].substring(0, numOfFDigit));
                int nNextNum = Integer.parseInt("" + result[1].charAt(numOfFDigit));
                if (nNextNum >= 5) {
                    BigDecimal step = new BigDecimal("0.1").pow(numOfFDigit);
                    bigVal = result[0].startsWith("-") ? bigVal.subtract(step) : bigVal.add(step);
                }

                resultStr = bigVal.toPlainString();

            } else {
                resultStr += result[1];
            }
        }

        return new BigDecimal(resultStr);
    }

    /**
     * 숫자 문자열을 통화 기호가 붙은 형식의 문자열로 변환한다.
     */
    public static String decimalToCurrencyFormat(String decimalValue) {
        return decimalToCurrencyFormat(decimalValue, decimalValue.length());
    }

    public static String decimalToCurrencyFormat(double value) {
        return decimalToCurrencyFormat(value, BigDecimal.valueOf(value).toPlainString().length());
    }

    public static String decimalToCurrencyFormat(String decimalValue, int nNumOfFDigit, boolean fraZero) {
        double dValue = stringToDouble(decimalValue);
        return decimalToCurrencyFormat(dValue, nNumOfFDigit, fraZero);
    }

    public static String decimalToCurrencyFormat(String decimalValue, int nNumOfFDigit) {
        return decimalToCurrencyFormat(decimalValue, nNumOfFDigit, false);
    }

    // [0]: 앞에 붙일 통화 기호, [1]: 뒤에 붙일 통화 단위
    private static String[] getMyCurrency(Context context) {
        String[] strings = {"", ""};

        Currency currency = BDSystem.getCurrency();
        String strCurrency = currency.getCurrencyCode();
        // These three currencies take a unit word after the number. All others take the symbol
        // before it.
        if (strCurrency.equals("KRW")) {
            strings[1] = "원";
        } else if (strCurrency.equals("JPY")) {
            strings[1] = "円";
        } else if (strCurrency.equals("CNY")) {
            strings[1] = "元";
        } else {
            strings[0] = currency.getSymbol();
        }

        return strings;
    }

    public static String decimalToCurrencyFormat(double dValue, int nNumOfFDigit, boolean bFrontZero) {
        String resultStr = doubleToFormattedStringStripZeros(dValue, nNumOfFDigit, bFrontZero);
        String[] strings = getMyCurrency(Application.context());
        return strings[0] + resultStr + strings[1];
    }

    public static String decimalToCurrencyFormat(double value, int nNumOfFDigit) {
        return decimalToCurrencyFormat(value, nNumOfFDigit, false);
    }

    /**
     *
     * @param currentNumber 순서수 타입을 구할 숫자 파라메터
     * @return 1: st, 2: nd, 3: rd, 4: th
     */
    public static int getOrdinalType(int currentNumber) {
        if (BDSystem.getCurrentLangCode().equals("nl")) { // Netherland
            // This branch only ever returns 1 or 2.
            if (currentNumber == 1 || currentNumber == 8 || currentNumber >= 20) {
                return 1;
            } else {
                return 2;
            }

        } else {
            // Numbers ending in 11 to 13 take "th" despite their last digit. A negative number
            // gives a negative remainder and falls to 4.
            if (currentNumber % 100 >= 11 && currentNumber % 100 <= 13) {
                return 4;
            }

            switch (currentNumber % 10) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 4;
            }
        }
    }

    public static String formatUnitNumber(final BigDecimal bigDecimal) {
        // Stripping trailing zeros keeps the fraction below free of padding, so its length and
        // leading zeros reflect the real value.
        BigDecimal targetBigDecimal = bigDecimal.stripTrailingZeros();
        String strResult;
        // Each tenfold step in size drops one fraction digit, and from 10^10 up, exponent form is
        // used. Negative values all take the branch below.
        if (targetBigDecimal.compareTo(new BigDecimal("1000")) >= 0) {
            if (targetBigDecimal.compareTo(new BigDecimal("10000000000")) >= 0) {				// 10,000,000,000
                strResult = new DecimalFormat("#.0000E+0").format(targetBigDecimal);

            } else if (targetBigDecimal.compareTo(new BigDecimal("100000000")) >= 0) {			// 100,000,000
                strResult = new DecimalFormat("#,###").format(targetBigDecimal);

            } else if (targetBigDecimal.compareTo(new BigDecimal("10000000")) >= 0) {			// 10,000,000
                strResult = new DecimalFormat("#,###.#").format(targetBigDecimal);

            } else if (targetBigDecimal.compareTo(new BigDecimal("1000000")) >= 0) {			// 1,000,000
                strResult = new DecimalFormat("#,###.##").format(targetBigDecimal);

            } else if (targetBigDecimal.compareTo(new BigDecimal("100000")) >= 0) {				// 100,000
                strResult = new DecimalFormat("#,###.###").format(targetBigDecimal);

            } else if (targetBigDecimal.compareTo(new BigDecimal("10000")) >= 0) {				// 10,000
                strResult = new DecimalFormat("#,###.####").format(targetBigDecimal);

            } else {
                strResult = new DecimalFormat("#,###.#####").format(targetBigDecimal);
            }

        } else {
            String[] arDigits = NumberUtils.tokenizer(targetBigDecimal.toPlainString(), ".", 2);

            // A fraction longer than 7 digits that starts with 5 zeros is below 0.00001. With 10
            // or more leading zeros it goes to fixed notation, otherwise to exponent form.
            if (arDigits[1].length() > 7 && arDigits[1].startsWith("00000")) {
                if (arDigits[1].startsWith("0000000000")) {
                    strResult = new DecimalFormat("#,###.#######").format(targetBigDecimal);

                } else {
                    // 아주 작은 소수는 지수 형식으로 표시한다.
                    strResult = new DecimalFormat("#.0####E0").format(targetBigDecimal);
                }

            } else {
                strResult = new DecimalFormat("#,###.#######").format(targetBigDecimal);
            }
        }

        return strResult;
    }

    public static String formatUnitNumber(final double value) {
        if (Double.isNaN(value)) {
            return "";
        }

        String strResult;
        if (value >= 1000) {
            if (value >= 10000000000.0) {				// 10,000,000,000
                strResult = new DecimalFormat("#.0000E+0").format(value);

            } else if (value >= 100000000.0) {			// 100,000,000
                strResult = new DecimalFormat("#,###").format(value);

            } else if (value >= 10000000.0) {			// 10,000,000
                strResult = new DecimalFormat("#,###.#").format(value);

            } else if (value >= 1000000.0) {			// 1,000,000
                strResult = new DecimalFormat("#,###.##").format(value);

            } else if (value >= 100000.0) {				// 100,000
                strResult = new DecimalFormat("#,###.###").format(value);

            } else if (value >= 10000.0) {				// 10,000
                strResult = new DecimalFormat("#,###.####").format(value);

            } else {
                strResult = new DecimalFormat("#,###.#####").format(value);
            }

        } else {
            // Non-zero values strictly between -0.000001 and 0.000001 use exponent form. Zero
            // stays "0".
            if ((value < 0.000001 && value > -0.000001) && value != 0) {		// 아주 작은 값은 지수 형식으로 표시한다.
                strResult = new DecimalFormat("#.0####E0").format(value);

            } else {
                strResult = new DecimalFormat("#,###.######").format(value);
            }
        }

        return strResult;
    }

    public static boolean hasOperator(final String str) {
        if (str.contains("+")) {
            return true;
        }
        if (str.contains("*")) {
            return true;
        }
        if (str.contains("/")) {
            return true;
        }
        if(hasMinusOperator(str)) {
            return true;
        }
        return false;
    }

    public static boolean hasMinusOperator(final String str) {
        // 첫 글자에 부호를 붙이기 위해 "-"를 연산자로 쓸 때 부호가 있는지 여부를 가려야 한다. 둘 중 하나의 경우로 처리하자.
        if (str.startsWith("-")) {
            if (str.substring(1).contains("-")) {
                return true;
            }
        } else {
            if (str.contains("-")) {
                return true;
            }
        }

        return false;
    }

    public static boolean endsWithOperator(final String str) {
        // A lone "-" is taken as a sign being typed and does not count. "5-" counts.
        return str.length() > 1 &&
                (str.endsWith("+") || str.endsWith("-") || str.endsWith("*") || str.endsWith("/"));
    }
}
