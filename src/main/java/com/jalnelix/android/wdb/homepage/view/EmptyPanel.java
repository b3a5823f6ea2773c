/*
 * Acts as a media panel that has no playback controls, only a placeholder image over the player
 * area. It inflates its layout and binds the image during construction. Callers load an image URI,
 * then show or hide it; hiding waits 200 ms before the image is set to GONE. The player view is
 * simply held for callers, and the panel returns itself as the controller view.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 空的容器，只做请求来展示图片。
 */
public class EmptyPanel extends FrameLayout implements IMediaPanel {
    /**
     * Kept so getPlaceholderImageUri can return what was last set; a null URI passes an empty
     * string to load.
     */
    private Uri placeholderUri;
    private WdImageView placeholderImage;
    private VDPlayerView playerView;
    private int layoutRes = R.layout.wdb_homepage_empty_panel;

    public EmptyPanel(Context context) {
        super(context);
        setUp();
    }

    public EmptyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public EmptyPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    public void setPlaceholderImage(Uri uri) {
        this.placeholderUri = uri;
        placeholderImage.load(uri == null ? "" : uri.toString());
    }

    public void showPlaceholderImage() {
        // Sets visibility only when it changes.
        if (placeholderImage.getVisibility() != VISIBLE) {
            placeholderImage.setVisibility(VISIBLE);
        }
    }

    public void hidePlaceholderImage() {
        hidePlaceholderDelayed();
    }

    public VDPlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(VDPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public View getControllerView() {
        return this;
    }

    @Override
    public Uri getPlaceholderImageUri() {
        return placeholderUri;
    }

    @Override
    public void setDefaultDuration(long duration) {

    }

    @Override
    public void error(String errorMessage, Throwable throwable) {

    }

    private void hidePlaceholderDelayed() {
        // An image that is already GONE needs no hide task posted.
        if (placeholderImage.getVisibility() == GONE) {
            return;
        }
        // Hide the placeholder image after a short delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                placeholderImage.setVisibility(GONE);
            }
        }, 200);
    }

    private void inflateLayout() {
        inflate(getContext(), layoutRes, this);
    }

    /**
     * Inflation must come before bindViews, since the placeholder image is looked up inside the
     * inflated layout.
     */
    private void setUp() {
        inflateLayout();
        bindViews();
    }

    void bindViews() {
        placeholderImage = findViewById(R.id.place_holder);
    }
}
