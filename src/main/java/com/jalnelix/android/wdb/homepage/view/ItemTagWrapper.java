/*
 * Builds a single tag for an item in a horizontal row, 15dp tall and wrap-content wide. Data
 * starting with "http" is loaded as an image; showType 2 builds a coupon icon followed by text;
 * any other case builds a red text badge. Each setTagData call first clears the previous tag, so a
 * reused wrapper shows only the new one.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class ItemTagWrapper extends LinearLayout {

    public ItemTagWrapper(Context context, int index, boolean rightPadding) {
        super(context);
        initLayout(index, rightPadding);
    }

    public ItemTagWrapper(Context context, int index) {
        this(context, index, true);
    }

    private void initLayout(int idnex, boolean rightPadding) {

        // When rightPadding is true, a 5dp right padding separates this tag from the next.
        int rightPaddingDimen = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5f);
        setOrientation(HORIZONTAL);

        if (rightPadding) {
            setPadding(0, 0, rightPaddingDimen, 0);
        }
    }

    public void setTagData(GuessYouLikeItemNew.ItemTagInfo info) {
        // Null info or null data leaves the current tag in place.
        if (info == null || info.data == null){
            return;
        }
        // Clears the old children without requesting layout; the addView that follows triggers the
        // layout pass.
        removeAllViewsInLayout();
        int height = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(),15);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,height);
        // The prefix test matches both http and https URLs.
        if (info.data.startsWith("http")){
            WdImageView wdImageView = new WdImageView(AppUtil.getAppContext());
            wdImageView.setLayoutParams(layoutParams);
            // The ratio comes from the URL, or 0.31 if it cannot be found, and the view is given
            // its reciprocal: 0.31 gives about 3.23.
            float ratio = WDBImageRadioUtils.getImageRatio(info.data,
                    0.31f);
            wdImageView.setAspectRatio(1/ratio);
            wdImageView.load(info.data);
            wdImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
            addView(wdImageView);
        }else {
            if (info.showType == 2){
                addCouponTag(layoutParams,info);
            }else {
                addTextTag(layoutParams,info);
            }
        }

    }

    /**
     * Wraps an icon and the coupon text in a container with the left-discount background. The icon
     * and the text share the caller's params object, so the 3dp right margin and the 1dp bottom
     * margin set here apply to both views.
     */
    void addCouponTag(LayoutParams iconLayoutParam, GuessYouLikeItemNew.ItemTagInfo info){
        LinearLayout couponLayout = new LinearLayout(AppUtil.getAppContext());
        int height = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(),15);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,height);
        layoutParam.rightMargin = 0;
        couponLayout.setLayoutParams(layoutParam);
        couponLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_discount_null_left);
        couponLayout.setOrientation(LinearLayout.HORIZONTAL);
        WdImageView wdImageView = new WdImageView(AppUtil.getAppContext());
        wdImageView.setAspectRatio(1.2f);
        wdImageView.setLayoutParams(iconLayoutParam);
        // This is the same params object passed in, so the margin is set on the caller's instance.
        iconLayoutParam = (LayoutParams) wdImageView.getLayoutParams();
        iconLayoutParam.rightMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(),3);
        wdImageView.setLayoutParams(iconLayoutParam);
        wdImageView.load(R.drawable.wdb_homepage_ic_coupon);
        wdImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        couponLayout.addView(wdImageView);

        TextView textView = new TextView(AppUtil.getAppContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        textView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(info.data);
        // The text takes the icon's params object, not a copy.
        textView.setLayoutParams(wdImageView.getLayoutParams());
        LayoutParams textLayoutParam = (LayoutParams) textView.getLayoutParams();
        iconLayoutParam.bottomMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(),1);
        textView.setLayoutParams(textLayoutParam);

        couponLayout.addView(textView);

        addView(couponLayout);
    }

    void addTextTag(LayoutParams layoutParams, GuessYouLikeItemNew.ItemTagInfo info){
        TextView textView = new TextView(AppUtil.getAppContext());
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        textView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(info.data);
        textView.setBackgroundResource("coupon".equals(info.name) ? R.drawable.wdb_homepage_ic_cup : R.drawable.wdb_homepage_bg_discount);
        addView(textView);
    }
}
