/*
 * Builds the profile intro in a TextView: an icon drawn as an ImageSpan on a leading space, then
 * the note, and for the owner a prompt when the note is empty plus a coloured clickable edit
 * label. The setters only store settings, and apply reads them all and replaces the text and
 * movement method, so apply must come last. A non-null tip listener turns on owner mode, where the
 * icon and edit label are clickable spans; without it the text is plain and any earlier movement
 * method is cleared.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;

/**
 * 个人页简介：图标 + 简介文字，主人态在末尾加“编辑”
 * 用法：new ShopNoteTip(textView, note).setHighlightColor(colorRes).setTipListener(listener).apply()
 * listener 为空时（客态）只显示文字
 */
public class ShopNoteTip {

    private final TextView textView;
    private final String note;
    private int highlightColorRes = R.color.wdb_homepage_black01;
    private TipListener tipListener;

    public ShopNoteTip(TextView textView, String note) {
        this.textView = textView;
        this.note = note;
    }

    /**
     * @param colorRes “编辑”文字的颜色资源
     */
    public ShopNoteTip setHighlightColor(int colorRes) {
        this.highlightColorRes = colorRes;
        return this;
    }

    public ShopNoteTip setTipListener(TipListener listener) {
        this.tipListener = listener;
        return this;
    }

    public void apply() {
        final boolean hasNote = !TextUtils.isEmpty(note);
        SpannableStringBuilder text = new SpannableStringBuilder();

        Drawable icon = textView.getResources().getDrawable(R.drawable.wdb_homepage_ic_shop_note);
        // The icon is square at the text size in px; for example, 42px text gives a 42x42 icon.
        int size = Math.round(textView.getTextSize());
        icon.setBounds(0, 0, size, size);
        // The space is the placeholder character that the ImageSpan replaces, covering index 0 to
        // 1.
        text.append(" ");
        text.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tipListener != null) {
            // Uses the same range as the icon, so tapping the icon reports whether a note exists.
            text.setSpan(new PlainClickSpan() {
                @Override
                public void onClick(View widget) {
                    tipListener.onIconClick(hasNote);
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(" ");

        if (hasNote) {
            text.append(note);
        } else if (tipListener != null) {
            text.append("介绍一下自己吧");
        }

        if (tipListener != null) {
            text.append("  ");
            // start is taken after the two spaces, so only the edit word is clickable and
            // coloured.
            int start = text.length();
            text.append("编辑");
            // The colour is resolved once here, so updateDrawState does not look it up on every
            // draw.
            final int color = textView.getResources().getColor(highlightColorRes);
            text.setSpan(new PlainClickSpan() {
                @Override
                public void onClick(View widget) {
                    tipListener.onEditClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for taps to reach a ClickableSpan's onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Cleared so a view reused from owner mode stops handling taps.
            textView.setMovementMethod(null);
        }
        textView.setText(text);
    }

    /**
     * Replaces ClickableSpan's default link styling, which drops both the underline and the link
     * colour; the edit span adds its own colour back.
     */
    private abstract static class PlainClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public interface TipListener {
        /** 点击“编辑” */
        void onEditClick();

        /**
         * 点击简介图标
         *
         * @param hasShop 是否已有简介
         */
        void onIconClick(boolean hasShop);
    }
}
