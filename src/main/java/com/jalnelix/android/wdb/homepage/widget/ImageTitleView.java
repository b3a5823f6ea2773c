/*
 * Image tab title that swaps between a selected URL and a normal URL on selection events and
 * ignores scroll progress. Each URL falls back to the other when empty, and a value starting with
 * "//" gets an "https:" prefix. show loads through a Fresco controller only when the URL changes,
 * and sets the view's aspect ratio from each loaded image.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片 tab 标题：选中时显示选中图，否则显示普通图；宽度按图片宽高比随高度而定
 */
public class ImageTitleView extends SimpleDraweeView implements IPagerTitleView {

    private final String selectedUrl;
    private final String normalUrl;
    /**
     * Last URL handed to Fresco; repeated selection events with the same URL skip reloading.
     */
    private String shownUrl;

    public ImageTitleView(Context context, String selectedUrl, String normalUrl) {
        super(context);
        // If only the normal URL is given, both fields use it, and likewise the other way round.
        this.selectedUrl = fixUrl(TextUtils.isEmpty(selectedUrl) ? normalUrl : selectedUrl);
        this.normalUrl = fixUrl(TextUtils.isEmpty(normalUrl) ? selectedUrl : normalUrl);
        getHierarchy().setFadeDuration(0);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        show(this.normalUrl);
    }

    private static String fixUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    private void show(String url) {
        // shownUrl is null before the first call, so the first show always loads.
        if (shownUrl != null && shownUrl.equals(url)) {
            return;
        }
        shownUrl = url;
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                            // A 120x40 image gives a ratio of 3, so the view is three times as
                            // wide as it is high.
                            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }
                    }
                })
                .build());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(selectedUrl);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(normalUrl);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        // 图片标题只在选中状态变化时换图
    }

    /**
     * Empty, like onEnter, since only selection changes switch the image.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }
}
