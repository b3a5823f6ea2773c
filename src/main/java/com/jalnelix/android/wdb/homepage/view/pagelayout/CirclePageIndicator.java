/*
 * Custom view that draws a row of dots, one per page, with the current page's dot drawn in its own
 * style; it gets the page count and the current page from PagerGridLayoutManager through
 * PageListener. The constructor reads the radius, spacing, stroke width, colours, and fill or
 * stroke modes from styled attributes, then lets setupPaints shrink stroke circles so they fit the
 * same radius. setPageCount hides the view for one page or fewer and relayouts it, because the
 * measured width depends on the count. setCurrentPosition only stores the index and redraws.
 */
package com.jalnelix.android.wdb.homepage.view.pagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenvolin.weidian.buyer.R;

/**
 * Draws one circle per page and marks the current page with its own circle.
 */
public class CirclePageIndicator extends View implements PagerGridLayoutManager.PageListener {

    /**
     * These defaults are raw pixels and are overwritten by the constructor.
     */
    private float radius = 4;
    private float inactiveRadius = 4;
    private float activeRadius = 4;
    private float spacing = 4;
    private float strokeWidth = 4;

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Painted under the current dot; it is set to white fill only when the current dot is a stroke
     * ring, filling its inside, and otherwise keeps Paint defaults and is covered by the filled
     * dot of the same radius.
     */
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stored as a float but compared with int loop indices in onDraw, so it acts as a page index.
     */
    private float currentOffset = 0;
    private int pageCount = 0;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Retrieve styles attributes
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.wdb_CircleViewPagerIndicator);

        // activeType defaults to 1, which draws the current dot filled, and 0 draws it as a ring;
        // inactiveType defaults to 0, drawing rings, and 1 fills them.
        int active = array.getInt(R.styleable.wdb_CircleViewPagerIndicator_activeType, 1);
        int activeColor = array.getColor(R.styleable.wdb_CircleViewPagerIndicator_activeColor, Color.WHITE);

        int inActived = array.getInt(R.styleable.wdb_CircleViewPagerIndicator_inactiveType, 0);
        int inActiveColor = array.getColor(R.styleable.wdb_CircleViewPagerIndicator_inactiveColor, 0x44FFFFFF);

        radius = array.getDimension(R.styleable.wdb_CircleViewPagerIndicator_radius, 4);

        // Both radii start equal; setupPaints then reduces any stroke-style radius by half its
        // stroke width so the ring's outer edge stays within radius.
        inactiveRadius = activeRadius = radius;

        strokeWidth = array.getDimension(R.styleable.wdb_CircleViewPagerIndicator_activeWidth, 4);
        spacing = array.getDimension(R.styleable.wdb_CircleViewPagerIndicator_spacing, 4);
        // Turns the gap attribute into a center-to-center step: radius 4 and spacing 4 give 4*2+4
        // = 12.
        spacing = activeRadius * 2 + spacing;
        setupPaints(activeColor, inActiveColor, active, inActived);
        array.recycle();
    }

    private void setupPaints(int activeColor, int inActiveColor, int active, int inActived) {
        if (inActived != 1) {
            inactivePaint.setStyle(Paint.Style.STROKE);
            // The inactive paint's stroke width is not set anywhere before this, so a new Paint
            // gives 0 and the fallback of 8/density applies; at density 2 that is a 4 px stroke
            // and an inactive radius of 4-2 = 2.
            float f = inactivePaint.getStrokeWidth();
            if (f == 0) {
                f = 8 / getResources().getDisplayMetrics().density;
                inactivePaint.setStrokeWidth(f);
            }
            inactiveRadius -= f / 2;
        } else {
            inactivePaint.setStyle(Paint.Style.FILL);
        }
        inactivePaint.setColor(inActiveColor);

        if (active != 0) {
            activePaint.setStyle(Paint.Style.FILL);
        } else {
            activePaint.setStyle(Paint.Style.STROKE);
            activePaint.setStrokeWidth(strokeWidth);
            // The current dot's ring uses the activeWidth attribute, falling back to 8/density
            // only when that is 0.
            float f = activePaint.getStrokeWidth();
            if (f == 0) {
                f = 8 / getResources().getDisplayMetrics().density;
                activePaint.setStrokeWidth(f);
            }
            activeRadius -= f / 2;
            highlightPaint.setColor(Color.WHITE);
            highlightPaint.setStyle(Paint.Style.FILL);
        }
        activePaint.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int pageCount = this.pageCount;
        // With zero or one page nothing is drawn, matching setPageCount hiding the view.
        if (pageCount <= 1) {
            return;
        }

        int paddingLeft = getPaddingLeft();

        // Draw the circles of the inactive pages
        for (int iLoop = 0; iLoop < pageCount; iLoop++) {
            // Skips the current page here so its dot can be drawn on top afterwards.
            if (iLoop != currentOffset) {
                // Dot i is centred at paddingLeft + radius + i*spacing; with no padding, radius 4
                // and spacing 12, dot 2 sits at x = 28.
                canvas.drawCircle(
                        paddingLeft + radius + iLoop * spacing + 0,
                        getPaddingTop() + radius, inactiveRadius, inactivePaint);
            }
        }

        // Draw the circle of the current page
        float distance = spacing * currentOffset;
        // The highlight goes down first so the active paint, a fill or a ring, is drawn over it at
        // the same spot.
        canvas.drawCircle(radius + paddingLeft + distance + 0,
                getPaddingTop() + radius, activeRadius, highlightPaint);
        canvas.drawCircle(radius + paddingLeft + distance + 0,
                getPaddingTop() + radius, activeRadius, activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure width
        int measuredWidth = measureWidth(widthMeasureSpec);

        int measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = this.pageCount;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            // Width is both paddings plus one diameter plus count steps: 3 pages with radius 4 and
            // spacing 12 give 8 + 36 = 44.
            result = (int) (paddingLeft + paddingRight + (radius * 2) + (count * spacing));
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Height is one diameter plus vertical padding plus 1 pixel, capped by an AT_MOST
            // limit.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Sets the colour of the current dot whatever its style; setStrokeColor likewise sets the
     * colour of the other dots.
     */
    public void setFillColor(int fillColor) {
        activePaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        inactivePaint.setColor(strokeColor);
        invalidate();
    }

    @Override
    public void setPageCount(int pageSize) {
        // Logs each page-count change at warn level.
        Log.w("onPageSizeChanged", "pageSize:" + pageSize);
        pageCount = pageSize;
        if (pageCount <= 1) {
            setVisibility(GONE);
            // A layout pass is requested in both branches because the measured width depends on
            // pageCount.
            requestLayout();
        } else {
            setVisibility(VISIBLE);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setCurrentPosition(int offset) {
        // Expects a zero-based page index; the dot moves by spacing for each step.
        currentOffset = offset;
        invalidate();
    }
}
