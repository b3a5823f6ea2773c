/*
 * Shows a full-window onboarding overlay. It adds a caller-supplied GuideViewContent to the
 * activity's decor view, places it by a Direction and removes the overlay when the content's touch
 * or close view is tapped. GuideViewBuilder collects colour, direction, content, bottom margin and
 * listener, and build() applies them all through setInfo, which also wires the content's clicks.
 * show() casts the context to an Activity and the decor view to a FrameLayout, and stores true
 * under a tag with FileUtil. dismiss() detaches the overlay and clears the mask state. A mask is
 * drawn in onDraw only while captureRequested is true.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.wdb.homepage.R;

/**
 * 新手指引
 * 使用构建者模式来启动和指定某个view显示新手指引
 */

public class GuideView extends RelativeLayout {

    private Context context;
    private Paint paint;
    /**
     * Only ever set to false here, by reset; while false, onDraw skips drawMask.
     */
    private boolean captureRequested;
    private Bitmap maskBitmap;
    /**
     * Zero means no colour was given, and drawMask then uses the shadow colour resource.
     */
    private int bgColor;
    private Canvas maskCanvas;
    /**
     * Starts true and is cleared by show(); dismiss() does not set it back.
     */
    private boolean hidden = true;
    private Direction direction;
    /**
     * Only stored and returned; no positioning in this class reads it.
     */
    private int[] location;
    private GuideViewContent customContent;
    private OnGuideClickListener clickListener;
    /**
     * Used as the bottom margin of the content so it sits above a navigation bar of this height.
     */
    private int navigationHeight = 0;

    public GuideView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 重置状态
     */
    public void reset() {
        paint = null;
        captureRequested = false;
        maskBitmap = null;
        firstDraw = true;
        maskCanvas = null;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    /**
     * The order matters: bindContentClicks dereferences customContent, so the builder must carry
     * non-null content before setInfo runs.
     */
    public void setInfo(GuideViewBuilder builder) {
        setBgColor(builder.bgColor);
        setDirection(builder.direction);
        setCustomGuideView(builder.customContent);
        setNavigationHeight(builder.navigationHeight);
        setOnclickListener(builder.clickListener);
        bindContentClicks();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setCustomGuideView(GuideViewContent customContent) {
        this.customContent = customContent;
        // The mask state is reset only when the overlay is already showing; before the first
        // show() the content is simply stored.
        if (!hidden) {
            reset();
        }
    }

    public void setBgColor(int colorRes) {
        bgColor = colorRes;
    }

    public void setNavigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
    }


    /**
     * Does nothing without content. Otherwise it removes the content and then detaches the overlay
     * from the decor view.
     */
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (customContent != null) {
            removeAllViews();
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(this);
            reset();
        }
    }

    public void show() {
        // Uses tag_history_show as the FileUtil key for the shown flag.
        show("tag_history_show");
    }

    /**
     * 显示自定义内容
     */
    public void show(String tag) {
        if (context == null) {
            return;
        }
        // The content is added before the overlay is attached, so it is laid out with the
        // overlay's first pass.
        addContentView();
        setBackgroundResource(R.color.wdb_homepage_shadow);
        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(this);
        FileUtil.saveBoolean(context, tag, true);
        hidden = false;
    }

    private void addContentView() {
        RelativeLayout.LayoutParams params;
        // Without content, nothing is added and show() still attaches an empty shadow overlay.
        if (customContent != null) {
            if (direction != null) {
                // Each case sets this layout's gravity, which places the content since its params
                // have no rules. LEFT_TOP has no case and falls to the default, which keeps the
                // content at the top-left.
                switch (direction) {
                    case TOP:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        break;
                    case LEFT:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                    case BOTTOM:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        break;
                    case RIGHT:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;
                    case LEFT_BOTTOM:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.BOTTOM);
                        break;
                    case RIGHT_TOP:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.RIGHT);
                        break;
                    case RIGHT_BOTTOM:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        break;
                    case CENTER:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setGravity(Gravity.CENTER);
                        break;
                    default:
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        //靠左显示
                        break;
                }
            } else {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //靠左显示
            }
            // The margin applies in every direction, but it only shifts content placed against the
            // bottom edge.
            params.bottomMargin = navigationHeight;
            addView(customContent, params);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!captureRequested) {
            return;
        }
        drawMask(canvas);
    }

    /**
     * 绘制遮罩层
     */
    private void drawMask(Canvas canvas) {
        // Fills a new full-size bitmap with the mask colour, copies it onto the view's canvas and
        // recycles it. A fresh bitmap is allocated on every draw.
        firstDraw = false;
        maskBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        Paint clearPaint = new Paint();

        // A zero bgColor falls back to the shadow colour used as the overlay background in show().
        if (bgColor != 0) {
            clearPaint.setColor(bgColor);
        } else {
            clearPaint.setColor(getResources().getColor(R.color.wdb_homepage_shadow));
        }
        maskCanvas.drawRect(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight(), clearPaint);

        canvas.drawBitmap(maskBitmap, 0, 0, clearPaint);
        maskBitmap.recycle();
    }

    boolean firstDraw = true;

    /**
     * 设置点击监听
     */
    public void setOnclickListener(OnGuideClickListener clickListener) {
        this.clickListener = clickListener;
        // Only a non-null listener makes the overlay clickable; a null one leaves the flag
        // unchanged. The listener itself is invoked only from the content's touch view.
        if (clickListener != null) {
            setClickable(true);
        }
    }

    /**
     * 绑定操作点击事件
     **/
    private void bindContentClicks() {
        // The touch view notifies the listener and then dismisses; the close view only dismisses.
        // Either may be null and is then skipped.
        View customeView = customContent.getTouchEventView();
        if (customeView != null) {
            customeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick2();
                    }
                    dismiss();
                }
            });
        }
        View closeView = customContent.getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    public interface OnGuideClickListener {
        void onClick2();
    }

    /**
     * The fields are public and read directly by setInfo. The private no-arg constructor means a
     * builder's context always comes from the public constructor.
     */
    public static final class GuideViewBuilder {
        Context context;
        public int bgColor;
        public Direction direction;
        public GuideViewContent customContent;
        public int navigationHeight;
        public OnGuideClickListener clickListener;

        private GuideViewBuilder() {
        }

        public GuideViewBuilder(Context context) {
            this.context = context;
        }

        public GuideViewBuilder setBgColor2(int val) {
            bgColor = val;
            return this;
        }

        public GuideViewBuilder setDirection2(Direction val) {
            direction = val;
            return this;
        }


        public GuideViewBuilder setCustomContent(GuideViewContent val) {
            customContent = val;
            return this;
        }

        public GuideView build() {
            // The builder's context becomes the overlay's context, so it must be an Activity for
            // show() and dismiss() to work.
            GuideView guideView = new GuideView(context);
            guideView.setInfo(this);
            return guideView;
        }

        /**
         * 设置底部导航栏高度，用作内容的底部边距
         */
        public GuideViewBuilder setNavigationHeight2(int val) {
            // Becomes the content's bottom margin in addContentView.
            navigationHeight = val;
            return this;
        }

        public GuideViewBuilder setOnClickListener(OnGuideClickListener val) {
            clickListener = val;
            return this;
        }
    }

    /*遮罩方式*/
    public enum Direction {
        /**
         * addContentView handles eight of these; LEFT_TOP takes the default branch.
         */
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, CENTER
    }
}
