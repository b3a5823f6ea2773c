/*
 * A frame that fills its parent holds a single cover image inflated from a layout, and setCoverImg
 * loads a URL into that image.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class VideoCoverView extends FrameLayout {
    private WdImageView coverImage;

    private Context context;

    public VideoCoverView(Context context) {
        super(context);
        initView(context);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // A value of -1 is MATCH_PARENT on both axes; a parent that adds this view with its own
        // params replaces these.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        View.inflate(this.context, R.layout.wdb_homepage_video_cover_view, this);
        coverImage = (WdImageView) findViewById(R.id.cover);
    }

    public void setCoverImg(String coverUrl) {
        // A null URL becomes an empty string before loading.
        coverImage.load(coverUrl == null ? "" : coverUrl);
    }

}
