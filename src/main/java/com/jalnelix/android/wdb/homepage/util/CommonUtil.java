/*
 * Static helpers shared by the homepage screens: finding a context, dp-to-pixel and screen-size
 * queries, price and count text, countdown and relative-time labels, network checks and color
 * parsing. Screen sizes are cached in static fields. getDisplayWidth measures only once per
 * process, and getScreenHeight measures once per orientation on API 17 and up, after which later
 * calls return the stored value. The price setters write straight into the given TextViews,
 * setting both text and visibility, and expect every price string they format to be a decimal
 * number.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Commmon Util
 */
public class CommonUtil {

    /**
     * Returned by getContext when non-null; otherwise the application from Globals is used.
     */
    private static Context appContext;
    /**
     * Width cached by getDisplayWidth; 0 means not measured yet, so the first non-zero measurement
     * fixes the value for the rest of the process.
     */
    private static int displayWidth;
    /**
     * Last height returned by getScreenHeight; below API 17 a positive value is returned again
     * without measuring.
     */
    private static int displayHeight;

    /**
     * Real screen size per orientation for getScreenHeight: slot 0 holds portrait, slot 1 any
     * other orientation, and a null slot is measured on first use.
     */
    private static volatile Point[] realSizeCache = new Point[2];

    public static Context getContext() {
        return appContext != null ? appContext : Globals.getApplication();
    }

    /**
     * Walks down ContextWrapper base contexts until it finds an Activity, returning null when cont
     * is null or when the chain ends in a context that is neither.
     */
    public static Activity getActivity(Context cont) {
        if (cont == null) {
            return null;
        }

        if (cont instanceof Activity) {
            return (Activity)cont;
        }

        if (cont instanceof ContextWrapper) {
            return getActivity(((ContextWrapper)cont).getBaseContext());
        }

        return null;
    }

    /**
     * A null collection counts as empty.
     */
    public static <T extends Collection> boolean isEmpty(T c) {
        return c == null || c.isEmpty();
    }

    /**
     * dp转像素
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 设置价格
     *
     * @param pointText
     * @param pointTagText
     * @param price
     * @param priceTag
     * @param priceHint
     * @param addreduceDifference 积分差，兑
     * @param ponitSymbol         积分标志
     * @param canExchange
     */
    public static void setPriceText(TextView pointText, TextView pointTagText, String price, String priceTag,
                                    String priceHint, int addreduceDifference, String ponitSymbol, boolean canExchange, String extraText) {
        // Exchangeable items show the symbol, the hint and, when the difference is not negative, a
        // plus sign, the difference and extraText: symbol ￥, hint 9.9, difference 100 and
        // extraText 积分 give ￥9.9+100积分. A negative difference drops the plus part. Otherwise a
        // non-empty price is shown after the symbol, and with neither the main view is hidden.
        if (canExchange) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append(ponitSymbol);
            if (!TextUtils.isEmpty(priceHint)) {
                builder.append(priceHint);
            }
            if (addreduceDifference >= 0) {
                builder.append("+").append(String.valueOf(addreduceDifference)).append(extraText);
            }

            pointText.setText(builder.toString());
            pointText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(price)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // stripTrailingZeros plus toPlainString turns 12.50 into 12.5 and 100.00 into 100
            // rather than 1E+2; a price that is not a decimal number makes the BigDecimal
            // constructor throw NumberFormatException.
            builder.append(ponitSymbol).append(new BigDecimal(price).stripTrailingZeros().toPlainString());
            pointText.setText(builder);
            pointText.setVisibility(View.VISIBLE);
        } else {
            pointText.setVisibility(View.GONE);
        }

        // A null tag view is allowed; only the main text is set then.
        if (pointTagText == null) {
            return;
        }

        if (TextUtils.isEmpty(priceTag) && TextUtils.isEmpty(price)) {
            pointTagText.setVisibility(View.GONE);
            return;
        }

        // For plain prices the tag is shown only when it differs from price, struck through as an
        // original price.
        if (!canExchange && TextUtils.equals(price, priceTag)) {
            //价格和原价相同，不显示原价
            pointTagText.setVisibility(View.GONE);
        } else {
            // Exchangeable items with no tag reuse price as the tag text, shown without
            // strikethrough.
            priceTag = (canExchange && TextUtils.isEmpty(priceTag)) ? price : priceTag;

            if (TextUtils.isEmpty(priceTag)) {
                pointTagText.setVisibility(View.GONE);
                return;
            }

            // The text null is handled like a missing tag.
            if ("null".equals(priceTag)) {
                pointTagText.setVisibility(View.GONE);
                return;
            }
            pointTagText.setVisibility(View.VISIBLE);

            pointTagText.setText("");

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The tag must also be a decimal number, or the BigDecimal constructor throws.
            builder.append(ponitSymbol).append(new BigDecimal(priceTag).stripTrailingZeros().toPlainString());
            // The strikethrough covers the whole text, symbol included, and is added only when the
            // item is not exchangeable.
            if (!canExchange) {
                builder.setSpan(strikethroughSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            pointTagText.setText(builder);

            pointTagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param pointText  积分文本View
     * @param pointTagText  积分Tag View，一般是描述文本标签
     * @param price  价格
     * @param priceTag  打签的价格或原价
     * @param priceHint  可兑换物文案
     * @param addreduceDifference  积分加减差
     * @param ponitSymbol  积分的Tag，如￥
     * @param canExchange  是否可兑换
     */
    public static void setPointsPriceText(TextView pointText, TextView pointTagText, String price, String priceTag,
                                          String priceHint, int addreduceDifference, String ponitSymbol, boolean canExchange) {
        // Same as setPriceText, with 积分 appended after the point difference.
        setPriceText(pointText, pointTagText, price, priceTag, priceHint, addreduceDifference, ponitSymbol, canExchange, "积分");
    }

    /**
     * 判断网络是否可用
     * @param context
     *            上下文
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only the presence of an active NetworkInfo is checked; a null context or a missing
        // service gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();

                return info != null;
            }
        }

        return false;
    }

    public static String getNetworkTip(Context context) {
        // Chooses the message by connectivity: a busy-system tip when a network exists, a
        // weak-network tip otherwise.
        return isNetworkAvailable(context) ? "系统有点累啦" : "网络有点弱哦";
    }

    /**
     * Uses the same thresholds as formatCountWan but returns a number. Values below 10000 come
     * back unchanged. A remainder under 1000 gives whole 万 by long division, so 10500 gives 1.0.
     * Otherwise one truncated decimal is kept: 12345 / 1000 = 12, then 12 / 10.0 = 1.2.
     */
    public static double toWanValue(long value, boolean needFormat) {
        if (!needFormat && value == 0) {
            return 0;
        } else if (value < 10000) {
            return value;
        } else if (value % 10000 < 1000) {
            return value / 10000;
        } else {
            return value / 1000 * 1d / 10;
        }
    }

    /**
     * 将阅读量这种数据格式化为 1.2万
     *
     * @param value      原始数据
     * @param needFormat 是否格式化
     * @return 格式化的字符串
     */
    public static String formatCountWan(long value, boolean needFormat) {
        // With needFormat false a zero count becomes an empty string instead of 0; negative values
        // fall into the below-10000 branch and print as they are.
        if (!needFormat && value == 0) {
            return "";
        } else if (value < 10000) {
            return String.valueOf(value);
        } else if (value % 10000 < 1000) {
            return value / 10000 + "万";
        } else {
            // Truncates rather than rounds: 19999 gives 19 / 10.0, shown as 1.9万.
            return value / 1000 * 1d / 10 + "万";
        }
    }

    /**
     * Always formats, so 0 prints as 0.
     */
    public static String formatCount(long value) {
        return formatCountWan(value, true);
    }

    public static String removeWhitespace(String content) {
        if (content != null) {
            // Every whitespace character is removed, tabs and line breaks included, so "a b\n"
            // becomes "ab"; null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            return m.replaceAll("");
        }

        return "";
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     *            上下文
     * @return
     */
    public static int getDisplayWidth(Context context) {
        // After the first non-zero result the context is ignored, so the first call needs a
        // non-null context that provides a window service.
        if (displayWidth == 0) {
            WindowManager wm = (WindowManager)context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // 根据屏幕旋转方向取宽或高
            int orientation = display.getRotation();
            // Rotations 0 and 2 are the natural and upside-down positions, where the current width
            // is the natural width; in the two sideways rotations the current height is, so the
            // cached value is the same whichever rotation the first call sees.
            if (orientation == 0 || orientation == 2) {
                displayWidth = display.getWidth();
            } else {
                displayWidth = display.getHeight();
            }

        }

        return displayWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     *            上下文
     * @return
     */
    public static int getDisplayHeight(Context context) {
        // Height of the app's display area from DisplayMetrics, which can be smaller than the real
        // screen; a null context gives 0.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * returns real pixel height of the screen.
     * <p>
     * 按屏幕方向缓存Point信息。
     */
    public static int getScreenHeight(Context context) {
        // Below API 17 the first positive result is reused for every later call.
        if (Build.VERSION.SDK_INT < 17 && displayHeight > 0) {
            return displayHeight;
        }

        if (Build.VERSION.SDK_INT >= 17) {
            // A null context falls back to AppUtil's application context for both the orientation
            // and the window service.
            int orientation = context != null ? context.getResources().getConfiguration().orientation :
                    AppUtil.getAppContext().getResources().getConfiguration().orientation;

            // Portrait maps to slot 0; landscape and undefined orientations share slot 1.
            int index = (orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1);

            if (null == realSizeCache[index]) {
                WindowManager windowManager = context != null ?
                        (WindowManager)context.getSystemService(Context.WINDOW_SERVICE) :
                        (WindowManager)AppUtil.getAppContext().getSystemService(Context.WINDOW_SERVICE);

                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point point = new Point();
                    // getRealSize reports the full physical size, system bars included; the Point
                    // is stored and reused for this orientation.
                    display.getRealSize(point);
                    realSizeCache[index] = point;
                } else {
                    // Without a window manager the metrics height is returned and nothing is
                    // cached.
                    return getDisplayHeight(context);
                }
            }

            displayHeight = realSizeCache[index].y;
            return displayHeight;
        } else {
            // Below API 17 the metrics height is cached; a result of 0 does not count as cached,
            // so the next call measures again.
            return displayHeight = getDisplayHeight(context);
        }
    }

    /**
     * 根据时间获取倒计时文本
     * @param nowTime
     * @param endTime
     * @return
     */
    public static String getCountdownText(long nowTime, long endTime) {
        // Splits endTime - nowTime into whole days, hours, minutes and seconds by subtracting the
        // larger units, so 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. A negative
        // difference returns 已结束. An end two or more calendar months away returns an empty string.
        // Otherwise a day or more returns the day count, and shorter spans use hours and minutes.
        try {
            //获取结束时间与当前时间的时间差的毫秒数
            long timeInterval = endTime - nowTime;
            String tipStr = "";
            if (timeInterval < 0) {
                return "已结束";
            }
            // 计算出天数
            long days = (timeInterval) / (1000 * 60 * 60 * 24);

            // 计算出小时数
            long dTohours = days * 24;
            long hours = (timeInterval) / (1000 * 60 * 60) - dTohours;

            // 计算分钟数
            long dTominutes = dTohours * 60;
            long hTominutes = hours * 60;
            long minutes = (timeInterval) / (1000 * 60) - dTominutes - hTominutes;

            // 计算秒数
            long dToseconds = dTominutes * 60;
            long hToseconds = hTominutes * 60;
            long mToseconds = minutes * 60;
            long seconds = (timeInterval) / (1000) - dToseconds - hToseconds - mToseconds;
            System.out.println(days + "天" + hours + "时" + minutes + "分" + seconds + "秒");
            Calendar d1 = Calendar.getInstance();
            Calendar d2 = Calendar.getInstance();
            d1.setTime(new Date(nowTime));
            d2.setTime(new Date(endTime));
            // Counts calendar months between the two dates and ignores days: from the last day of
            // one month to the first day of the month after next gives 2, so that span returns an
            // empty string though it is under 30 days.
            int monthCount = Math.abs(d2.get(Calendar.MONTH) - d1.get(Calendar.MONTH) + 12 * (d2.get(Calendar.YEAR) - d1.get(Calendar.YEAR)));
            if (days >= 1 && monthCount < 2) {
                return "还有" + days + "天结束";
            } else if (monthCount >= 2) {
                return "";
            } else {
                // Under a day the text shows hours with minutes, minutes alone, or whole hours.
                // Under a minute it still shows 1 minute, and under one second, zero included, it
                // is an empty string.
                StringBuilder sb = new StringBuilder();
                if (hours > 0 && minutes > 0) {
                    sb.append("还有");
                    sb.append(hours);
                    sb.append("小时");
                    sb.append(minutes);
                    sb.append("分钟结束");
                } else if (hours == 0 && minutes > 0) {
                    sb.append("还有");
                    sb.append(minutes);
                    sb.append("分钟结束");
                } else if (minutes == 0 && hours > 0) {
                    sb.append("还有");
                    sb.append(hours);
                    sb.append("小时");
                } else if (days == 0 && hours == 0 && minutes == 0 && seconds > 0) {
                    sb.append("还有1分钟结束");
                }
                tipStr = sb.toString();
            }

            return tipStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据时间获取相对时间
     * @param millis
     * @param currentTime
     * @return
     */
    public static String getRelativeTime(long millis, long currentTime) {
        // Buckets millis - currentTime in whole seconds, truncated toward zero: 0 to 59 seconds
        // gives 刚刚, 1 to 59 minutes a minute count, 1 to 23 hours an hour count. Otherwise it
        // builds a 昨天 label or a month-and-day label, both from currentTime's calendar fields.
        try {
            long deltaInSecond = (millis - currentTime) / 1000;
            if (deltaInSecond >= 0 && deltaInSecond < 60) {
                return "刚刚";
            }

            long deltaInMinute = deltaInSecond / 60;
            if (deltaInMinute >= 1 && deltaInMinute < 60) {
                StringBuilder sb = new StringBuilder();
                sb.append(deltaInMinute);
                sb.append("分钟前");
                return sb.toString();
            }

            long deltaInHour = deltaInMinute / 60;
            Calendar orgCalendar = Calendar.getInstance();
            orgCalendar.setTime(new Date(millis));
            long orgHour = orgCalendar.get(Calendar.HOUR_OF_DAY);
            if (deltaInHour >= 1 && deltaInHour < 24) {
                StringBuilder sb = new StringBuilder();
                sb.append(deltaInHour);
                sb.append("小时前");
                return sb.toString();
            }

            long deltaInDay = deltaInHour / 24;
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(new Date(currentTime));
            if ((deltaInDay == 1 && orgHour > deltaInHour % 24) || (orgHour < deltaInHour && deltaInDay == 0)) {
                long minutes = newCalendar.get(Calendar.MINUTE);
                String strMinutes = "";
                // Pads minutes to two digits: 5 becomes 05 and 0 becomes 00.
                if (minutes == 0) {
                    strMinutes = "00";
                } else if (minutes > 0 && minutes < 10) {
                    strMinutes = "0" + minutes;
                } else {
                    strMinutes = String.valueOf(minutes);
                }
                return "昨天 " + newCalendar.get(Calendar.HOUR_OF_DAY) + ":" + strMinutes;
            }
            // Calendar.MONTH is zero-based, hence the plus one.
            return "" + (newCalendar.get(Calendar.MONTH) + 1) + "月" + newCalendar.get(Calendar.DAY_OF_MONTH) + "日";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts 0x-prefixed, #-prefixed or bare hex: 0xFF0000 becomes #FF0000, and FF0000 gets a
     * leading #. Any failure, a null colorString included, falls back to defaultColor, which must
     * itself parse or its exception leaves this method.
     */
    public static int parseColorOr(String colorString, String defaultColor) {
        try {
            if (colorString.startsWith("0x")) {
                return Color.parseColor(colorString.replace("0x", "#"));
            }
            //  if start with '#'
            if (colorString.startsWith("#")) {
                return Color.parseColor(colorString);
            } else {
                //  if neither starting with '#' or '0x'
                return Color.parseColor("#" + colorString);
            }
        } catch (Exception e) {
            return Color.parseColor(defaultColor);
        }
    }

    public static int getTagColor(String colorString) {
        // The default comes from a string resource, so AppUtil's application context must be
        // available.
        String defaultColor = AppUtil.getAppContext().getString(R.string.wdb_homepage_default_tag_color);
        return parseColorOr(colorString, defaultColor);
    }


    /**
     * @param alpha 取值范围是[0, 1],输入的值会自动进行blurlimit操作
     * @param sourceColor 原始颜色模式，透明度将被自动替换(alpha)
     * @return 带透明度的颜色模式
     */
    public static int withAlpha(float alpha, int sourceColor) {

        // Clamps the truncated alpha * 255 into 0..255: 0.5 gives 127 and 1.3 gives 255.
        int calculatedAlpha = Math.min(255, Math.max(0, (int) (alpha * 255f)));
        int newAlpha = calculatedAlpha << 24;
        // The source's alpha byte is masked off, so adding equals OR-ing the new alpha in; 255
        // shifted left by 24 is a negative int, which is the usual ARGB form.
        return newAlpha + (sourceColor & 0x00FFFFFF);
    }

}
