/*
 * Builds a tag page header from three layers: a centre-cropped background image, a full-size
 * shadow view, and a bottom-aligned column of white text with the tag name, description and
 * creator. initViews creates all views once. setHeaderInfo unpacks a TagDetailInfo and passes its
 * fields to setHeaderText, which can also be called directly with plain strings and updates every
 * part on each call.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 标签页头部：标签图、标签名、介绍、创建者
 */
public class TagDetailHeader extends FrameLayout {

    private WdImageView bgImage;
    private TextView tagText;
    private TextView infoText;
    private TextView creatorText;

    public TagDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // At least 180dp tall; the bottom text column can make it taller, because the image and
        // shadow only match the parent.
        setMinimumHeight(CommonUtil.dp2px(context, 180));
        bgImage = new WdImageView(context);
        bgImage.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        addView(bgImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the image and before the text, so it draws over the image and under the
        // text.
        View shadow = new View(context);
        shadow.setBackgroundResource(R.color.wdb_homepage_shadow);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = CommonUtil.dp2px(context, 15);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, padding, padding, padding);
        tagText = createText(context, 22);
        // Fake bold thickens the strokes of the current typeface without switching to a bold font.
        tagText.getPaint().setFakeBoldText(true);
        infoText = createText(context, 13);
        // The description is capped at three lines with an ellipsis; the creator line has no cap.
        infoText.setMaxLines(3);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        creatorText = createText(context, 12);
        texts.addView(tagText);
        texts.addView(infoText);
        texts.addView(creatorText);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView createText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    public void setHeaderInfo(ShopTagsItemBean.TagDetailInfo info) {
        // A null info leaves the header as it was.
        if (info == null) {
            return;
        }
        // A missing creator becomes an empty name, which setHeaderText turns into a hidden creator
        // line.
        String creator = info.creator == null ? "" : info.creator.userNickName;
        setHeaderText(info.tagImage, info.tag, info.tagInfo, creator);
    }

    /**
     * @param image   标签图
     * @param tag     标签名
     * @param info    标签介绍
     * @param creator 创建者昵称
     */
    public void setHeaderText(String image, String tag, String info, String creator) {
        // An empty image shows the bundled placeholder, so a rebind does not keep the previous
        // tag's image.
        if (TextUtils.isEmpty(image)) {
            bgImage.showImgWithResId(R.drawable.wdb_homepage_default_place_holder);
        } else {
            bgImage.load(image);
        }
        // When tag is empty the tag line is cleared but stays visible, unlike the two lines below
        // it.
        tagText.setText(TextUtils.isEmpty(tag) ? "" : "#" + tag);
        showText(infoText, info);
        // The prefix is added only for a non-empty nickname; otherwise null is passed and showText
        // hides the line.
        showText(creatorText, TextUtils.isEmpty(creator) ? null : "创建者：" + creator);
    }

    /**
     * Null or empty text hides the view and leaves its old text in place; any other text is set
     * and shown.
     */
    private void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
