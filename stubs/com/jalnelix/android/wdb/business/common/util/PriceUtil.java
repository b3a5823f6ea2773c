package com.jalnelix.android.wdb.business.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the maker's price helper (not available here): yuan with at most two decimals, no trailing zeros. */
public class PriceUtil {

    public static String getPriceString(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
