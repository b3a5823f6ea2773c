package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the maker's number helper (not available here): amounts divided for display (e.g. cents to
 * yuan: at most two decimals, no trailing zeros) and large counts in 万.
 */
public class NumberParser {

    public static String parseDivision(long value, double divisor) {
        return divide(BigDecimal.valueOf(value), divisor);
    }

    public static String parseDivision(String value, double divisor) {
        try {
            return divide(new BigDecimal(value.trim()), divisor);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String divide(BigDecimal value, double divisor) {
        return value.divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The count as is below 10000, else in 万 with one decimal (12345 -> "1.2万"). */
    public static String formatLong(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "万";
    }
}
