/*
 * Displays a red-packet amount with a live countdown to its expiry, and turns grayscale once it
 * expires. setData divides the amounts by 100 for display, then either marks the cell expired or
 * starts a CountDownTimer for the remaining time with a 10 ms interval. On each tick, the
 * remaining time and a trailing digit kept in tickTens go to formatCountDown, which returns the
 * H:M:S text and whether a day or more remains; in that case the countdown line is hidden. Tapping
 * the cell opens a dialog in which the word 红包 is marked with RoundBackgroundSpan, an outlined
 * rounded label.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeRedCountDownModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedPackageCountDownCell extends LinearLayout {

    TextView redPackageText;
    TextView countDownText;

    public RedPackageCountDownCell(Context context) {
        this(context, null);
    }

    public RedPackageCountDownCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageCountDownCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.wdb_homepage_red_countdown, this);
        VIcon icRed = findViewById(R.id.ic_red_package);
        icRed.setIconData("&#xe70c;");

        VIcon icQuestion = findViewById(R.id.ic_red_package_tip);
        icQuestion.setIconData("&#xe771;");

        redPackageText = findViewById(R.id.tv_red_package);
        countDownText = findViewById(R.id.tv_count_down);

        // Only the first occurrence of 红包 in the dialog text gets the outlined span, which is
        // sized at 10 dp converted to pixels with a corner radius of 6 px.
        final SpannableString spannable = new SpannableString("带有 红包 标识的商品，可叠加使用现金红包");
        Matcher matcher = Pattern.compile("红包").matcher(spannable);
        if (matcher.find()) {
            spannable.setSpan(new RoundBackgroundSpan(Color.parseColor("#66FF1F50"),
                            Color.parseColor("#FFFF1F50"), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10f), 6),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.newInstance().setBodyText(spannable)
                        .setCommonButtonText("知道了").setCommonButtonTextColor(Color.parseColor("#ff2B7CDB"))
                        .showDialog(getContext());
            }
        });

        this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.wdb_homepage_bg_6_ffeef0));
    }

    /**
     * Setting a hardware layer with a plain Paint replaces the desaturating paint set by
     * showGrayscale, which is how a reused cell loses its gray look.
     */
    void showActiveBackground() {
        this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.wdb_homepage_bg_6_ffeef0));
        Paint grayPaint = new Paint();
        this.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }

    /**
     * Saturation 0 on the layer paint renders the whole cell, children included, in grayscale.
     */
    void showGrayscale() {
        Paint grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        this.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }

    /**
     * Type 0 shows one amount and any other type shows a min~max range; each value is divided by
     * 100.0 first, so a reduce of 1250 reaches PriceUtil as 12.5.
     */
    public void setData(HomeRedCountDownModel data) {
        HomeRedCountDownModel.FeedBean feedBean = data.feed;
        if (feedBean.type == 0) {
            redPackageText.setText("¥" + PriceUtil.getPriceString(feedBean.reduce / 100.0));
        } else {
            redPackageText.setText("¥" + PriceUtil.getPriceString(feedBean.min / 100.0) +
                    "~" + "¥" + PriceUtil.getPriceString(feedBean.max / 100.0));
        }

        // Only a current time strictly after expiry counts as expired. Equal times start a
        // zero-length timer, which finishes at once and grays the cell, and CountDownTimer treats
        // the difference as milliseconds.
        if (feedBean.currentTime > feedBean.expireTime) {
            if (timer != null) {
                timer.cancel();
            }
            showGrayscale();
            countDownText.setText("已过期");
        } else {
            showActiveBackground();
            startCountDown(feedBean.expireTime - feedBean.currentTime, 10);
        }
    }

    /**
     * tickTens is the trailing digit of the countdown text, and tickCount counts the ticks between
     * its decrements.
     */
    int tickTens = 9;
    int tickUnits = 9;
    int tickCount = 0;
    CountDownTimer timer;

    public void startCountDown(long left, long inter) {
        // Cancelling first keeps a single timer writing to the text, and the counters restart at
        // 9, 9 and 0.
        if (timer != null) {
            timer.cancel();
            tickTens = 9;
            tickUnits = 9;
            tickCount = 0;
        }
        timer = new CountDownTimer(left, inter) {
            @Override
            public void onTick(long millisUntilFinished) {
                // tickCount climbs to 10 and the following tick lowers tickTens, so the digit
                // drops once every 11 ticks: starting from 9, it first reads 8 on the eleventh
                // tick.
                if (tickCount < 10) {
                    tickCount++;
                } else {
                    tickTens--;
                    tickCount = 0;
                }
                tickUnits--;

                Pair<Boolean, String> pair = formatCountDown(millisUntilFinished, tickTens);
                // pair.first is true while a day or more remains, and the countdown line is then
                // hidden.
                if (!pair.first) {
                    countDownText.setText("倒计时：" + pair.second);
                    countDownText.setVisibility(View.VISIBLE);
                } else {
                    countDownText.setVisibility(View.GONE);
                }

                // The wrap runs after formatting, so a -1 is shown once as 0 and then becomes 9
                // for the next tick.
                if (tickTens < 0) {
                    tickTens = 9;
                }
                if (tickUnits < 0) {
                    tickUnits = 9;
                }
            }

            @Override
            public void onFinish() {
                showGrayscale();
                countDownText.setText("已过期");
            }
        };
        timer.start();
    }


    /**
     * 毫秒转时分秒
     */
    public static Pair<Boolean, String> formatCountDown(long timeout, int tmmpTens) {
        // Splits whole seconds into parts: second is the remainder within the current day and s is
        // the remainder within the current hour.
        long seconds = timeout / 1000;
        long second = seconds % 86400;
        long s = seconds % 3600;

        long d = 0;
        long h = 0;
        long m = 0;
        long ss = 0;
        // With a day or more, hours come from the remainder within the day, and minutes and
        // seconds come from the remainder within the hour; 90061 s gives d=1, h=1, m=1, ss=1, and
        // exact whole days leave all three at 0.
        if (seconds >= 86400) {
            d = seconds / 86400;
            if (second != 0) {
                second = seconds - d * 24 * 60 * 60;
                if (second < 3600 || second >= 86400) {
                    if (second < 3600) {
                        m = second / 60;
                        ss = second % 60;
                        if (ss != 0) {
                            ss = ss % 60;
                        } else {
                            ss = 0;
                        }
                    }
                } else {
                    h = second / 3600;
                    if (s != 0) {
                        if (s >= 60) {
                            m = s / 60;
                            ss = s % 60;
                            if (ss != 0) {
                                ss = ss % 60;
                            } else {
                                ss = 0;
                            }
                        } else if (s < 60) {
                            ss = s;
                        }
                    }
                }
            }
        } else if (seconds >= 3600 && seconds < 86400) {
            h = seconds / 3600;
            if (s != 0) {
                if (s >= 60) {
                    m = s / 60;
                    ss = s % 60;
                    if (ss != 0) {
                        ss = ss % 60;
                    } else {
                        ss = 0;
                    }
                } else if (s < 60) {
                    ss = s;
                }
            }
        } else if (seconds < 3600) {
            m = seconds / 60;
            ss = seconds % 60;
            if (ss != 0) {
                ss = ss % 60;
            } else {
                ss = 0;
            }
        }

        // Each field is padded to two digits, and the day field appears only when d > 0, so 3723 s
        // with a digit of 7 yields "01:02:03:7" paired with false.
        StringBuilder builder = new StringBuilder();
        if (d > 0) {
            builder.append(d < 10 ? ("0" + d) : d).append(":");
        }
        builder.append(h < 10 ? ("0" + h) : h)
                .append(":")
                .append(m < 10 ? ("0" + m) : m)
                .append(":")
                .append(ss < 10 ? ("0" + ss) : ss)
                .append(":");

        if (tmmpTens <= 0) {
            builder.append(0);
        } else {
            builder.append(tmmpTens);
        }
        return new Pair<>(d > 0, builder.toString());
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Draws its text inside a 1 px rounded outline in backgroundColor, shifted vertically by
     * baseOffset, which is computed against a reference text height at 17 dp.
     */
    static class RoundBackgroundSpan extends ReplacementSpan {

        private int backgroundColor;
        private int textColor;
        private int textSize;
        private int cornerRadius;
        private int width;
        private int spaceWidth;

        private float baseOffset;
        private float refHeight;
        private float textHeight;

        public RoundBackgroundSpan(int backgroundColor, int textColor, int textSize, int cornerRadius) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.textSize = textSize;
            this.cornerRadius = cornerRadius;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // getSize runs before draw and fills baseOffset, width and spaceWidth; it also leaves
            // the given paint's text size at textSize.
            paint.setTextSize(AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 17));
            refHeight = paint.descent() - paint.ascent();
            paint.setTextSize(textSize);
            textHeight = (int) (paint.descent() - paint.ascent());
            // baseOffset is half the height difference minus 6 px, so a reference height of 40 and
            // a text height of 24 give 8 - 6 = 2.
            baseOffset = (refHeight - textHeight) / 2 - 6;

            spaceWidth = (int) paint.measureText("  ");
            // The reserved width is the text width plus the width of two spaces, both measured at
            // the span's text size.
            width = (int) paint.measureText(text, start, end) + spaceWidth;
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Color and stroke width are saved so the shared paint can be restored around the
            // drawing.
            int c = paint.getColor();
            float ps = paint.getStrokeWidth();
            //背景
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            // The outline reaches 4 px past each side and 2 px above and below the text; its right
            // edge sits at x plus the text width, twice the corner radius, and 4.
            final RectF rect = new RectF(x - 4, y + paint.ascent() - 2 - baseOffset, x + width + cornerRadius * 2 - spaceWidth + 4, y + paint.descent() + 2 - baseOffset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            //文字
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(ps);
            // The text starts one corner radius in from x and carries the same baseOffset shift as
            // the rectangle.
            canvas.drawText(text, start, end, x + cornerRadius, y - baseOffset, paint);
            paint.setColor(c);
        }
    }
}
