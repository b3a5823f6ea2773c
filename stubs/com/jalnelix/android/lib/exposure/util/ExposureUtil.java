package com.jalnelix.android.lib.exposure.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's exposure library (not available here): finds the first / last adapter position of a
 * RecyclerView whose item view lies inside the list's bounds by at least the given part (0..1) of its area.
 * Returns RecyclerView.NO_POSITION (-1) when no item does.
 */
public class ExposureUtil {

    public static int getFirstPartVisiblePosition(RecyclerView recyclerView, float ratio) {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isPartVisible(recyclerView, child, ratio)
                    && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        return first;
    }

    public static int getLastPartVisiblePosition(RecyclerView recyclerView, float ratio) {
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isPartVisible(recyclerView, child, ratio) && position > last) {
                last = position;
            }
        }
        return last;
    }

    private static boolean isPartVisible(RecyclerView recyclerView, View child, float ratio) {
        int width = child.getWidth();
        int height = child.getHeight();
        if (child.getVisibility() != View.VISIBLE || width <= 0 || height <= 0) {
            return false;
        }
        int left = child.getLeft() + Math.round(child.getTranslationX());
        int top = child.getTop() + Math.round(child.getTranslationY());
        Rect visible = new Rect(left, top, left + width, top + height);
        if (!visible.intersect(0, 0, recyclerView.getWidth(), recyclerView.getHeight())) {
            return false;
        }
        return visible.width() * (float) visible.height() >= ratio * width * (float) height;
    }
}
