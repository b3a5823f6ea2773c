package com.jalnelix.android.wdb.business.tool;

/** Stand-in for the maker's string helper (not available here): sold / follower counts for display. */
public class StringUtil {

    /** The count as is below 10000, else in 万 with one decimal (12345 -> "1.2万"). */
    public static String getSoldNumString(long count) {
        return NumberParser.formatLong(count);
    }

    /** As {@link #getSoldNumString(long)}; throws NumberFormatException when the text is not a number. */
    public static String getSoldNumString(String count) {
        return getSoldNumString(Long.parseLong(count.trim()));
    }
}
