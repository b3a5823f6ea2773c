/*
 * Reports which attached children are actually visible on screen, using getGlobalVisibleRect so
 * clipped or off-screen children don't count. findLastExposePosition records the highest position
 * it reports, and findFirstExposePosition starts after that record, so repeated calls yield only
 * newly shown items. resetExposure clears the record.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 纵向 LinearLayoutManager，按 item 在屏幕上实际露出的部分（考虑外层折叠/裁剪）给出曝光区间，
 * 并记住已曝光到的位置，下一次只给出新露出的 item。{@link #resetExposure()} 清掉这个记录（换数据时）。
 */
public class ExposeLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch rect reused for every child; each visibility check overwrites it.
     */
    private final Rect visibleRect = new Rect();
    private int lastExposePosition = -1;

    public ExposeLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 第一个在屏幕上露出、且还没曝光过的 item 位置；没有露出的 item 时返回 -1
     */
    public int findFirstExposePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getGlobalVisibleRect(visibleRect)) {
                // For example, the first visible child at 3 with 7 already recorded returns 8, so
                // the start can exceed the last position when nothing new is visible.
                return Math.max(getPosition(child), lastExposePosition + 1);
            }
        }
        return -1;
    }

    /**
     * 最后一个在屏幕上（顶边在 screenHeight 之上）露出的 item 位置，并记为已曝光；没有时返回 -1
     */
    public int findLastExposePosition(int screenHeight) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // visibleRect is in screen coordinates, so a child whose visible part begins at or
            // below screenHeight is skipped.
            if (child != null && child.getGlobalVisibleRect(visibleRect) && visibleRect.top < screenHeight) {
                int position = getPosition(child);
                // Taking the max keeps the record from moving backwards when the list scrolls up.
                lastExposePosition = Math.max(lastExposePosition, position);
                return position;
            }
        }
        return -1;
    }

    public void resetExposure() {
        lastExposePosition = -1;
    }
}
