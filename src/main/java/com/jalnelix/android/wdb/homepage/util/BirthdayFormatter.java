/*
 * Turns a birthday Date into a profile tag made of a five-year generation label and a zodiac sign,
 * read from Calendar fields in the default time zone.
 */
package com.jalnelix.android.wdb.homepage.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 把生日格式化成个人主页上的标签，如 "95后 摩羯座"
 */
public class BirthdayFormatter {
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    // 每个月里进入下一个星座的日期
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String format(Date birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The last two digits of the year are rounded down to a multiple of five: 1997 gives 97,
        // then 95, so "95后"; 2003 gives 3, then 0, so "00后".
        String generation = String.format(Locale.CHINA, "%02d后", year % 100 / 5 * 5);
        // Before the month's start day the sign is the one at the month's index, otherwise the
        // next one; 25 December (month 11, 25 ≥ 22) picks index 12, the second 摩羯座 entry.
        String constellation = CONSTELLATIONS[day < START_DAYS[month] ? month : month + 1];
        return generation + " " + constellation;
    }
}
