/*
 * Lays out image views in a grid, or shows one image or one video cover sized from the aspect
 * ratio in its URL. setImageUrls or setVideoCard rebuilds the children and sets itemAspectRatio.
 * onMeasure derives itemWidth, itemHeight and columnCount from the child count, and onLayout
 * places the cells row by row from those fields. Clicks report the stored URL list and the tapped
 * position to the listener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.util.ArrayList;

public class ImageGridLayout extends ViewGroup {

    private final float columnDivisor = 3.0f;
    private final float defaultRatio = 0.7653061f;

    /**
     * Width divided by height of one cell. It is 1 for multi-image grids and clamped to 0.5625 to
     * 1.78 for a single image or a video.
     */
    private float itemAspectRatio;

    private int itemWidth;
    private int itemHeight;
    private int columnCount;

    /**
     * Gap in pixels between cells, both horizontally and vertically.
     */
    private float spacing;

    public ArrayList<String> imageUrls;

    /**
     * Base size for a single item, 201dp by 170dp, converted to pixels.
     */
    int defaultWidth;
    int defaultHeight;

    private ImageClickListener imageClickListener;

    public ImageGridLayout(Context context) {
        this(context, null);
    }

    public ImageGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = AppUtil.DensityUtil.dip2px(getContext(),201);
        defaultHeight = AppUtil.DensityUtil.dip2px(getContext(),170);
        spacing = AppUtil.DensityUtil.dip2px(context, 3f);
        imageUrls = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (childCount == 1){

            // Single item: a square or portrait image keeps the default width and grows in height;
            // a landscape image keeps the default height and widens. Example: ratio 0.75 with
            // defaultWidth 402 gives height 536.
            columnCount = 1;
            if (itemAspectRatio == 1) {
                itemWidth = defaultWidth;
                itemHeight = itemWidth;
            } else if (itemAspectRatio < 1) {
                itemWidth = defaultWidth;
                itemHeight = (int) (itemWidth / itemAspectRatio);
            } else {
                // Landscape width is 170dp times the ratio, capped at the screen width minus 72dp
                // and then at the parent width.
                itemWidth = Math.min(AppUtil.getScreenWidth(AppUtil.getAppContext()) - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 72), (int) (defaultHeight*itemAspectRatio));
                if(itemWidth > parentWidth) {
                    itemWidth = parentWidth;
                }
                itemHeight = defaultHeight;
            }
            LogUtil.getLogger().d("ImageGridLayout----" + itemAspectRatio + "--w:" + itemWidth + "--h:" + itemHeight);

        } else{
            // Three children, or five or more, use three columns; two or four use two columns,
            // giving a 2x2 layout for four.
            columnCount = (childCount > 4 || childCount == 3) ? 3 : 2;

            // Cells are always a third of the inner width minus two gaps, even with two columns.
            // Example: parent 720, no padding, spacing 6 gives (720 - 12) / 3 = 236.
            itemWidth = (int) ((parentWidth - getPaddingLeft() - getPaddingRight() - spacing * 2.0f) / 3.0f);
            itemHeight = (int) (itemWidth / itemAspectRatio);
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final LayoutParams params = child.getLayoutParams();
            // The cell size is written into each child's params before measuring, so measureChild
            // builds exact specs from it.
            params.width = itemWidth;
            params.height = itemHeight;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // For wrap-content heights the height is computed from the rows; an exact parent height is
        // kept.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int height = calculateHeight(itemHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            int width = calculateWidth(itemWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final LayoutParams params = child.getLayoutParams();
        int widthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width);
        int heightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingLeft() + getPaddingRight(), params.height);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Rows are (n - 1) / columns + 1. Example: 5 children in 3 columns give 2 rows, so the height
     * is 2 * itemHeight + spacing plus vertical padding.
     */
    private int calculateHeight(int itemHeight) {
        int calculatedHeight = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();
        if (childCount > 0) {
            int rows = ((childCount - 1) / columnCount);
            calculatedHeight += (int) (itemHeight * (rows + 1) + spacing * rows);
        }
        return calculatedHeight;
    }

    /**
     * Fewer children than columns span only their own cells; otherwise a full row is used. A
     * single child with one column yields itemWidth plus padding.
     */
    private int calculateWidth(int itemWidth) {
        int calculatedWidth = getPaddingLeft() + getPaddingRight();
        int childCount = getChildCount();
        if (childCount > 0) {
            if (childCount < columnCount) {
                calculatedWidth += (int) (itemWidth * childCount + spacing * (childCount - 1));
            } else {
                calculatedWidth += (int) (itemWidth * columnCount + spacing * (columnCount - 1));
            }
        }
        return calculatedWidth;
    }

    /**
     * Places cells in row-major order. Example: i = 4 with 3 columns goes to column 1, row 1, at
     * left padding + itemWidth + spacing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            final int col = i % columnCount;
            final int row = i / columnCount;

            final int childLeft = (int) (getPaddingLeft() + col * (itemWidth + spacing));
            final int childTop = (int) (getPaddingTop() + row * (itemHeight + spacing));

            child.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
        }
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        // Children are removed before the input check, so null or empty input leaves no views but
        // keeps the previous URL list.
        removeAllViews();
        //容错
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        this.imageUrls.clear();
        // Copied into this view's own list, which is what click callbacks receive.
        this.imageUrls.addAll(imageUrls);


        if (imageUrls.size() == 1) {
            // A single image gets its ratio from its URL, 6dp corners, and is loaded as PNG.
            itemAspectRatio = calculateAspectRatio(imageUrls.get(0));

            final WdImageView imageView = new WdImageView(getContext());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(AppUtil.DensityUtil.dip2px(getContext(),6));
            ((GenericDraweeHierarchy) imageView.getHierarchy()).setRoundingParams(roundingParams);
            ((GenericDraweeHierarchy) imageView.getHierarchy())
                    .setFailureImage(R.drawable.wdb_homepage_default_place_holder);
            ((GenericDraweeHierarchy) imageView.getHierarchy())
                    .setPlaceholderImage(R.drawable.wdb_homepage_default_place_holder);
            addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageClickListener != null){
                        imageClickListener.onImageClick(ImageGridLayout.this.imageUrls,0);
                    }
                }
            });
            imageView.load(WdFetcherBuilder.newBuilderWithSource(Uri.parse(imageUrls.get(0)))
                    .setImgFormat(WdImageUrl.Format.PNG.name()));
        } else {
            // Multiple images use square cells with 3dp corners.
            itemAspectRatio = 1f;
            for (int i = 0; i < imageUrls.size(); ++i) {
                WdImageView imageView = new WdImageView(getContext());
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setCornersRadius(AppUtil.DensityUtil.dip2px(getContext(),3));
                ((GenericDraweeHierarchy) imageView.getHierarchy()).setRoundingParams(roundingParams);
                ((GenericDraweeHierarchy) imageView.getHierarchy())
                        .setFailureImage(R.drawable.wdb_homepage_default_place_holder);
                ((GenericDraweeHierarchy) imageView.getHierarchy())
                        .setPlaceholderImage(R.drawable.wdb_homepage_default_place_holder);
                imageView.load(imageUrls.get(i));
                addView(imageView);
                // Copied to a final local so that each click listener reports its own index.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(imageClickListener != null){
                            imageClickListener.onImageClick(ImageGridLayout.this.imageUrls,position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Shows one video cover as the only child; its URL becomes the single list entry, so a click
     * reports position 0.
     */
    public void setVideoCard(String videoUrl){
        removeAllViews();
        imageUrls.clear();
        imageUrls.add(videoUrl);

        itemAspectRatio = calculateAspectRatio(videoUrl);
        VideoCoverView videoCoverView = new VideoCoverView(getContext());
        addView(videoCoverView);
        videoCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageClickListener != null){
                    imageClickListener.onImageClick(ImageGridLayout.this.imageUrls,0);
                }
            }
        });
        videoCoverView.setCoverImg(videoUrl);
    }

    /**
     * Clamps the URL-derived ratio. Above 1.77 becomes 1.78, and below 0.5625 becomes 0.5625; for
     * example 2.0 becomes 1.78 and 0.4 becomes 0.5625.
     */
    private float calculateAspectRatio(String url) {
        float ratio = ImageScaleUtil.getAspectRatio(url);

        if (ratio > 1.77f) {
            ratio = 1.78f;
        } else if (ratio < 0.5625f) {
            ratio = 0.5625f;
        }

        return ratio;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * onMeasure recomputes columnCount, so this value lasts only until the next measure;
     * invalidate redraws without measuring again.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        invalidate();
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        invalidate();
    }

    public float getItemAspectRatio() {
        return itemAspectRatio;
    }

    /**
     * Overwritten by the next setImageUrls or setVideoCard call.
     */
    public void setItemAspectRatio(float itemAspectRatio) {
        this.itemAspectRatio = itemAspectRatio;
    }

    public void setOnImageClickListener(ImageClickListener listener){
        imageClickListener = listener;
    }

    public interface ImageClickListener{
        void onImageClick(ArrayList<String> imageUrls, int selectPosition);
    }
}
