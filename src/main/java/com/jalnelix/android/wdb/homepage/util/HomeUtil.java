/*
 * Static helpers for the home page: dp/px conversion, price and points text for a pair of
 * TextViews, compact count and relative-time strings, version comparison, colour parsing, screen
 * size lookup, exposure event reporting and lazy loading of the skin bean. The skin bean and the
 * screen width and height are cached in static fields on the first read and never recomputed after
 * that. A later rotation or a new skin file therefore changes nothing unless the public skinBean
 * field is reset to null. No other state is shared, so the methods can be called in any order.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.weidian.buyer.util.BPluginDebugUtil;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.common.model.SkinBean;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeUtil {

    private static Context mAppContext = null;
    public static SkinBean skinBean;
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;

    public static Context getAppContext() {
        // Falls back to the application from Globals whenever mAppContext has not been set.
        return mAppContext != null ? mAppContext : Globals.getApplication();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px in the other direction, e.g. 28px at density 2.75 gives 10.18 +
        // 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 设置积分Price
     *
     * @param pointPrice integral
     * @param point      actual payant
     * @param price      price
     */
    public static void setPointPrice(final TextView priceTv, TextView originalPriceTv,
                                     String price, String oprice, String pointPrice, int point,
                                     String flag, boolean isPointType, String pointFlag) {
        // Points items show flag, point price and "+N" plus pointFlag, e.g. flag "¥", pointPrice
        // "9.9", point 100 gives "¥9.9+100积分"; a negative point drops the "+N" part.
        if (isPointType) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(flag);
            if (!TextUtils.isEmpty(pointPrice)) {
                sb.append(pointPrice);
            }
            if (point >= 0) {
                sb.append("+").append(String.valueOf(point)).append(pointFlag);
            }
            priceTv.setText(sb.toString());
            priceTv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(price) && !"null".equals(price)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // stripTrailingZeros plus toPlainString turns "12.50" into "12.5" and "10.00" into
            // "10" without scientific notation; a non-numeric price throws NumberFormatException
            // out of this method.
            sb.append(flag).append(new BigDecimal(price).stripTrailingZeros().toPlainString());
            priceTv.setText(sb);
            priceTv.setVisibility(View.VISIBLE);
        } else {
            priceTv.setVisibility(View.GONE);
        }

        if (originalPriceTv == null) {
            return;
        }
        if (TextUtils.isEmpty(oprice) && TextUtils.isEmpty(price)) {
            originalPriceTv.setVisibility(View.GONE);
        } else if (isPointType || !TextUtils.equals(price, oprice)) {
            // Points items fall back to the sale price when oprice is empty; regular items use
            // oprice alone.
            String originalPrice = isPointType ? (TextUtils.isEmpty(oprice) ? price : oprice) : oprice;
            if (TextUtils.isEmpty(originalPrice) || "null".equals(originalPrice)) {
                originalPriceTv.setVisibility(View.GONE);
            } else {
                originalPriceTv.setVisibility(View.VISIBLE);
                originalPriceTv.setText("");
                StrikethroughSpan span = new StrikethroughSpan();
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(flag).append(new BigDecimal(originalPrice).stripTrailingZeros().toPlainString());
                // Strikethrough marks the original price only for regular items; points items show
                // it as plain text.
                if (!isPointType) {
                    sb.setSpan(span, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                originalPriceTv.setText(sb);
                originalPriceTv.setVisibility(View.VISIBLE);
            }
        } else {
            originalPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置积分Price
     *
     * @param pointPrice integral
     * @param point      actual payant
     * @param price      price
     */
    public static void setPointPrice(final TextView priceTv, TextView originalPriceTv,
                                     String price, String oprice, String pointPrice, int point,
                                     String flag, boolean isPointType) {
        // Uses "积分" as the points suffix.
        setPointPrice(priceTv, originalPriceTv, price, oprice, pointPrice, point, flag, isPointType, "积分");
    }

    /**
     * 统一处理首页item的曝光采样数据
     */
    public static void commitItemExposure(int eventId, HashMap<String, String> args, String page) {
        TraceInfo.TraceBuilder traceBuilder = new TraceInfo.TraceBuilder()
                .setEventId(eventId)
                .setPage(page);
        // Args are attached only when non-empty, so an empty map is sent the same as null.
        if (args != null && !args.isEmpty()) {
            traceBuilder.setArgs(args);
        }
        if (BPluginDebugUtil.isDebug()) {
            Log.i("exposure", String.valueOf(args));
        }
        WDUT.commitEvent(traceBuilder);
    }

    public static SkinBean getSkinBean(Context context) {
        if (skinBean == null) {
            // Parsed once from the string FileUtil loads under "skin_zip_sharepre"; if parsing
            // yields null, the load is tried again on the next call.
            skinBean = HomeFastJsonUtil.JsonToObject(FileUtil.loadString(context, "skin_zip_sharepre"), SkinBean.class);
        }
        return skinBean;
    }

    public static String getTweetNum(long num, boolean showZero) {

        String tmp = "";
        // A count of 0 gives an empty string unless showZero is set.
        if (showZero || num != 0) {
            if (num < 10000) {
                tmp = String.valueOf(num);
            } else {
                // The remainder below 10000 decides whether one decimal is shown: 120500 leaves
                // 500, below 1000, so the result is "12万"; 84000 leaves 4000, so 84000/1000 = 84
                // and 84*1.0/10 gives "8.4万".
                long a = num % 10000;
                if (a < 1000) {
                    num = num / 10000;
                    tmp = num + "万";
                } else {
                    num = num / 1000;
                    tmp = num * 1.0 / 10 + "万";//8.4 万
                }
            }
        }
        return tmp;
    }

    public static String getTweetNum(long num) {

        return getTweetNum(num, true);
    }

    /**
     * <pre>
     * 去掉\t \r \n 等空格
     * </pre>
     */
    public static String getFomatStr(String str) {
        String dest = "";
        if (str != null) {
            // Because \s* also matches empty runs, replaceAll("") removes every whitespace
            // character, not only tabs and line breaks.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static int getScreenWidth(Context context) {
        // Computed only once; the value is the width in upright orientation, since in landscape
        // the display height is taken.
        if (SCREEN_WIDTH == 0) {
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            int rotation = d.getRotation();
            //这里的宽高会随着手机的翻转、横竖屏的切换发送变化，但是不影响接下来的逻辑处理。
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                SCREEN_WIDTH = d.getWidth();
            } else {
                //横屏时按width<height来取
                SCREEN_WIDTH = d.getHeight();
            }
        }
        return SCREEN_WIDTH;
    }

    public static int getScreenHeight(Context context) {
        // Mirrors getScreenWidth: cached once, and in landscape the display width is used as the
        // height.
        if (SCREEN_HEIGHT == 0) {
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            int rotation = d.getRotation();
            //这里的宽高会随着手机的翻转、横竖屏的切换发送变化，但是不影响接下来的逻辑处理。
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                SCREEN_HEIGHT = d.getHeight();
            } else {
                //横屏时按width<height来取
                SCREEN_HEIGHT = d.getWidth();
            }
        }
        return SCREEN_HEIGHT;
    }

    //获得客户端应用版本
    public static final String getAppVersion(Context context) {
        String version = null;
        // Returns null when context is null or the package cannot be found.
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    /**
     * 比较当前版本与指定字符串版本，较小返回1，较大或出错返回0，其余返回2
     *
     * @return 1 or 0 or 2
     */
    public static int compareVersion(String curVersion, String comVersion) {
        int value = 0;
        try {
            // Parts are compared numerically, so "1.10" against "1.9" compares 10 with 9 and
            // returns 0.
            String[] curVersionArr = curVersion.split("\\.");
            String[] comVersionArr = comVersion.split("\\.");
            for (int i = 0; i < curVersionArr.length; i++) {
                // Empty parts, e.g. from "2..1", are skipped rather than compared.
                if (!TextUtils.isEmpty(curVersionArr[i]) && !TextUtils.isEmpty(comVersionArr[i])) {
                    //只要有一位余另一个版本的对应位置不同就对比,只要其中有一位版本相对高，就返回,否则继续判断下位
                    if (Integer.parseInt(curVersionArr[i]) > Integer.parseInt(comVersionArr[i])) {
                        return 0;
                    } else if (Integer.parseInt(curVersionArr[i]) < Integer.parseInt(comVersionArr[i])) {
                        return 1;
                    }
                }
            }
            if (curVersionArr.length < comVersionArr.length) {
                value = 1;//各位都相等，但版本长度小，举例 curVersion=2.01,comVersion=2.01.2
            } else {
                //curVersion=2.01.0,comVersion=2.01.0
                value = 2;
            }
        } catch (Exception e) {
        }

        return value;
    }

    public static String getInterval(long standardTime, long showTime) {
        String timeShowStr = "";
        try {
            // The gap is counted in whole seconds, so anything under 60 seconds, or a showTime in
            // the future, reads "刚刚".
            long sec = (standardTime - showTime) / 1000;
            if (0 >= sec) {
                timeShowStr = "刚刚";
            } else if (1 <= sec && 60 > sec) {
                timeShowStr = "刚刚";
            } else {
                long min = sec / 60;
                if (1 <= min && 60 > min) {
                    timeShowStr = min + "分钟前";
                } else {
                    long hour = min / 60;
                    Calendar calStandar = Calendar.getInstance();
                    calStandar.setTime(new Date(standardTime));
                    long hourDay = calStandar.get(Calendar.HOUR_OF_DAY);
                    // Hours are shown only while the gap is smaller than standardTime's hour of
                    // day, i.e. both times fall on the same calendar day: at 10:00 a 3-hour gap
                    // gives "3小时前".
                    if (1 <= hour && 24 > hour && hourDay > hour) {
                        timeShowStr = hour + "小时前";
                    } else {
                        long day = hour / 24;
                        Calendar calShowTime = Calendar.getInstance();
                        calShowTime.setTime(new Date(showTime));
                        // Gaps that reach back into the previous day give "昨天 H:mm" from showTime,
                        // e.g. at 10:00 a 12-hour gap gives hour 12 > hourDay 10 with day 0, so it
                        // reads "昨天 22:00".
                        if ((1 == day && hourDay > hour % 24) || (hourDay < hour && 0 == day)) {
                            long dayMinute = calShowTime.get(Calendar.MINUTE);
                            String minutestr = "";
                            // Pads the minute to two digits: 0 becomes "00" and 5 becomes "05".
                            if (0 == dayMinute) {
                                minutestr = "00";
                            } else if (0 < dayMinute && dayMinute < 10) {
                                minutestr = "0" + dayMinute;
                            } else {
                                minutestr = dayMinute + "";
                            }
                            timeShowStr = "昨天 " + calShowTime.get(Calendar.HOUR_OF_DAY) + ":" + minutestr;
                        } else {
                            // Older gaps show month and day of showTime; Calendar months start at
                            // 0, hence the +1.
                            timeShowStr = (calShowTime.get(Calendar.MONTH) + 1) + "月"
                                    + calShowTime.get(Calendar.DAY_OF_MONTH) + "日";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeShowStr;
    }

    /**
     * 定标签颜色，如果传入的颜色格式异常则默认指定颜色
     *
     * @param bgColor    标签背景色，格式为 "0xffffff" "#ffffff" "ffffff"
     * @param defBgColor 标签默认背景色，format like "#ffffff"
     */
    public static int getBgColor(String bgColor, String defBgColor) {

        int mBgColor = 0;
        try {
            // "0x" is swapped for "#" so Color.parseColor accepts it: "0xffffff" becomes
            // "#ffffff".
            if (bgColor.startsWith("0x")) {
                mBgColor = Color.parseColor(bgColor.replace("0x", "#"));
            } else if (bgColor.startsWith("#")) {
                mBgColor = Color.parseColor(bgColor);
            } else {
                mBgColor = Color.parseColor("#" + bgColor);
            }
        } catch (Exception e) {
            // Any parse error, including a null bgColor, uses defBgColor; if defBgColor cannot be
            // parsed either, the exception escapes.
            mBgColor = Color.parseColor(defBgColor);
        }

        return mBgColor;
    }

    /**
     * @see #getBgColor 默认颜色取 wdb_homepage_default_tag_color
     */
    public static int getBgColor(String bgColor) {
        // The default colour string comes from resources through AppUtil's application context.
        return getBgColor(bgColor, AppUtil.getAppContext().getString(R.string.wdb_homepage_default_tag_color));
    }
}
