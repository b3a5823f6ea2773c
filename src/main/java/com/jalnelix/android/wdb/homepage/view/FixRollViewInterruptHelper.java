/*
 * Settles touch conflicts between a scrolling target view and any WdPtrFramLayout ancestors. It
 * scans the ancestors once, on the first touch event, and does nothing if none are found. On DOWN
 * it asks the container not to intercept. On MOVE it compares the horizontal and vertical offsets,
 * each scaled by axisRatio, against touchSlop, and hands the gesture back to the container when
 * the motion runs against the target's axis. UP or CANCEL resets the state.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPtrFramLayout;

import java.util.ArrayList;
import java.util.List;

public class FixRollViewInterruptHelper {
    private View target;
    private float startX;
    private float startY;
    private float touchSlop;
    /**
     * Set on DOWN. Any other event is ignored until a DOWN has been seen.
     */
    private boolean touching;
    private ScrollAxis axis;  //默认横向
    private boolean parentsScanned;
    private List<ViewGroup> ptrParents; //PTR的父类
    private ViewGroup container;
    private float axisRatio = 1.5f;
    /**
     * Once a horizontal drag has been accepted, it is not handed back even if the vertical offset
     * later grows.
     */
    private boolean horizontalLocked = false;


    public enum ScrollAxis {
        ROLL_HORIZONTAL, VERTICAL;
    }

    public FixRollViewInterruptHelper(View target, ScrollAxis scrollAxis, Context context) {
        this.target = target;
        this.axis = scrollAxis;
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public FixRollViewInterruptHelper(View target, Context context) {
        this(target, ScrollAxis.ROLL_HORIZONTAL, context);
    }

    public void findPtrParents() {
        // The scan runs at most once, so the target must already be attached when the first touch
        // arrives. Ancestors added later are never found.
        if (ptrParents != null || parentsScanned) {
            return;
        }
        parentsScanned = true;
        ptrParents = new ArrayList<>();
        ViewParent parent = target.getParent();
        while (parent != null) {
            if (parent instanceof WdPtrFramLayout) {
                ptrParents.add((ViewGroup) parent);
            }
            parent = parent.getParent();
        }
    }

    public void setContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public void setAxisRatio(float ratio) {
        this.axisRatio = ratio;
    }

    private void setInterceptDisallowed(boolean disallowed) {
        // Without a container set, the intercept requests have no effect.
        if (this.container != null) {
            container.requestDisallowInterceptTouchEvent(disallowed);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (!parentsScanned) {
            findPtrParents();
        }
        if (ptrParents == null || ptrParents.size() == 0) {
            return false;
        }

        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && !touching) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setInterceptDisallowed(true);
                horizontalLocked = false;
                startX = event.getX();
                startY = event.getY();
                touching = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - startX;
                float offsetY = event.getY() - startY;
                if (axis == ScrollAxis.ROLL_HORIZONTAL) {
                    if (Math.abs(offsetY) >= touchSlop) {
                        // 水平列表已无法继续滑动时，交还给父布局
                        if (target instanceof RecyclerView && !target.canScrollHorizontally(offsetX > 0 ? -1 : 1)) {
                            setInterceptDisallowed(false);
                            return false;
                        }
                        // Example with touchSlop 8 and ratio 1.5: dx 10, dy 8 gives 10 < 12, so
                        // the gesture goes to the parent. dx 20, dy 8 locks the drag as
                        // horizontal.
                        if (Math.abs(offsetX) < Math.abs(offsetY * axisRatio) && !horizontalLocked) { //竖向
                            setInterceptDisallowed(false);
                            return false;
                        }
                        horizontalLocked = true;                                                // 横向
                    }
                    return false;
                } else {
                    // Example: dx 30, dy 10 gives 30 > 15 and is at least the slop, so the parent
                    // may intercept. dx 5, dy 10 keeps it blocked and returns true.
                    if (Math.abs(offsetX) > Math.abs(axisRatio * offsetY) && Math.abs(offsetX) >= touchSlop) {//横向
                        setInterceptDisallowed(false);
                        return false;
                    } else {
                        if (Math.abs(offsetY) >= touchSlop) {                                   //竖向
                            setInterceptDisallowed(true);
                            return true;
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startX = startY = 0;
                touching = false;
                horizontalLocked = false;
                return false;
            default:
                return false;
        }
    }
}
