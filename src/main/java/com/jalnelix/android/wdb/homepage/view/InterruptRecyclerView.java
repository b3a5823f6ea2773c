/*
 * A RecyclerView that passes every touch event to a FixRollViewInterruptHelper before the normal
 * dispatch. Each constructor builds the helper with this view and its context, so the helper
 * exists before any touch arrives. A getter exposes the helper.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InterruptRecyclerView extends RecyclerView{

    public InterruptRecyclerView(Context context) {
        super(context);
        initHelper();
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private FixRollViewInterruptHelper rollViewInterruptHelper;

    private void initHelper() {
        rollViewInterruptHelper = new FixRollViewInterruptHelper(this,getContext());
    }

    public FixRollViewInterruptHelper getRollViewInterruptHelper() {
        return rollViewInterruptHelper;
    }

    /**
     * 触摸事件先交给rollViewInterruptHelper处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper's handling does not change the return value; the normal dispatch always runs
        // after it.
        rollViewInterruptHelper.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
