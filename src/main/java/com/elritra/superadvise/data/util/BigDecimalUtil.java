/*
 * Lenient BigDecimal helpers: text that fails to parse counts as zero, null values are skipped
 * when adding, and results are formatted as grouped two-decimal strings or yuan prices.
 */
package com.elritra.superadvise.data.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtil {
    public static BigDecimal parse(String s) {
        try {
            return new BigDecimal(s);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Subtracts every later value from the first. For example, subtract("10", "3", "x") parses "x"
     * as zero and gives 7, and a single argument is returned as parsed.
     */
    public static BigDecimal subtract(String... ss) {
        if (ss == null || ss.length == 0)
            return BigDecimal.ZERO;
        BigDecimal bigDecimal = null;
        for (String s : ss) {
            if (bigDecimal == null)
                bigDecimal = parse(s);
            else
                bigDecimal = bigDecimal.subtract(parse(s));
        }
        if (bigDecimal == null)
            bigDecimal = BigDecimal.ZERO;
        return bigDecimal;
    }

    public static BigDecimal add(BigDecimal... bigDecimals) {
        if (bigDecimals == null || bigDecimals.length == 0)
            return BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal bigDecimal : bigDecimals) {
            if (bigDecimal != null) {
                total = total.add(bigDecimal);
            }
        }
        return total;
    }

    public static String toString(BigDecimal bigDecimal) {
        if (bigDecimal == null)
            bigDecimal = BigDecimal.ZERO;
        // The pattern groups thousands and always prints two decimals, so 1234.5 becomes
        // "1,234.50". Extra places are rounded with DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat(",##0.00");
        return df.format(bigDecimal.stripTrailingZeros());
    }

    public static String toPrice(BigDecimal bigDecimal) {
        return "¥" + toString(bigDecimal);
    }
}
