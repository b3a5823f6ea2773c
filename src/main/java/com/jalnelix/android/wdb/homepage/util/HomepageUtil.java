/*
 * Static helpers for the homepage: a login check passed through to LoginHelper, compact count and
 * relative time text, finding the Activity behind a view, and measuring text with a fixed layout.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.helper.LoginHelper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class HomepageUtil {

    /**
     * Passes both arguments straight to LoginHelper and returns its answer.
     */
    public static boolean checkLogin(Context context, Handler handler) {
        return LoginHelper.checkLogin(context, handler);
    }

    /**
     * format to units of ten thousand (万)
     */
    public static String formatCount(long count) {
        // Zero gives an empty string, not "0". Any count below 10000, including negatives, is
        // printed as is.
        if (count == 0) {
            return "";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else {
            // A remainder under 1000 prints whole ten-thousands: 20500 gives 500 < 1000, so "2万".
            // Otherwise one decimal is shown: 12345 gives 12 after integer division by 1000, then
            // 12.0 / 10 = 1.2, so "1.2万".
            if ((count % 10000 < 1000)) {
                return count / 10000 + "万";
            } else {
                // The cast comes after the integer division, so digits below the thousands are
                // truncated before the decimal is formed.
                double v = (double) (count / 1000);
                return (v / 10) + "万";
            }
        }
    }


    /**
     *     < 60sec          -> 刚刚
     *
     *     >= 1 min && < 1h -> xxx分钟前
     *
     *     >= 1h && !day    -> xxx小时前
     *
     *     >= 1day          -> 昨天 HH:mm
     *
     *     >= 2day          -> MM-dd
     */
    public static String formatTime(final long resultTime, final long systemTime) {

        // The difference is resultTime minus systemTime, in whole seconds. Zero, negative and
        // sub-minute differences all give the same "just now" text.
        try {
            //相差的秒数
            final long sec = (resultTime - systemTime) / 1000;

            // < 60sec          -> 刚刚
            if (sec <= 0) {
                return "刚刚";
            } else if (sec >= 1 && sec < 60) {
                return "刚刚";
            }

            //过去的分钟数
            final long minStr = sec / 60;

            // >= 1 min && < 1h -> xxx分钟前
            if (minStr >= 1 && minStr < 60) {
                return minStr + "分钟前";
            }

            //过去的小时数
            final long hourStr = minStr / 60;

            // duration is the hour of day (0–23) of resultTime. It decides whether going back
            // hourStr hours still lands on the same calendar day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(resultTime));
            long duration = calendar.get(Calendar.HOUR_OF_DAY);

            // >= 1h && < 1day  -> xxx小时前
            if (hourStr >= 1 && hourStr < 24 && duration > hourStr) {
                return hourStr + "小时前";
            }

            //过去的日子数
            final long dayStr = hourStr / 24;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new Date(systemTime));
            // The "yesterday" text is used when the gap is one full day and the hour of day
            // exceeds the leftover hours, or when it is under a day but reaches back past the hour
            // of day (hourStr 5, duration 3). The clock time printed here and the date below both
            // come from systemTime's calendar.
            if ((dayStr == 1 && duration > hourStr % 24) || duration < hourStr && dayStr == 0) {
                String minute;
                // Minutes are padded to two digits by hand: 0 gives "00" and 7 gives "07".
                if (calendar1.get(Calendar.MINUTE) == 0) {
                    minute = "00";
                } else if (calendar1.get(Calendar.MINUTE) > 0 && calendar1.get(Calendar.MINUTE) < 10) {
                    minute = "0" + calendar1.get(Calendar.MINUTE);
                } else {
                    minute = String.valueOf(calendar1.get(Calendar.MINUTE));
                }
                return "昨天 " + calendar1.get(Calendar.HOUR_OF_DAY) + ":" + minute;
            } else {
                //更久之前的话，显示月-日
                DecimalFormat formatter;
                formatter = new DecimalFormat("00");
                // Calendar months start at 0, hence the +1; the "00" pattern pads, so January
                // becomes "01".
                String month = formatter.format(calendar1.get(Calendar.MONTH) + 1);
                formatter = new DecimalFormat("00");
                String day = formatter.format(calendar1.get(Calendar.DAY_OF_MONTH));
                return month + "-" + day;
            }
        } catch (Exception e) {
            // Any exception ends in the empty string returned below.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Unwraps the view's context through getBaseContext until an Activity appears. Returns null
     * when the chain reaches a context that is not a ContextWrapper.
     */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Layout createLayout(final CharSequence text, final TextView tv, final int width) {
        // Text width excludes horizontal padding: a width of 300 with 16 padding on each side
        // leaves 268. The layout uses a 1.3 line-spacing multiplier, no extra spacing, and no font
        // padding.
        final int w = width - tv.getPaddingLeft() - tv.getPaddingRight();
        return new StaticLayout(text, tv.getPaint(), w, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, false);
    }

}
