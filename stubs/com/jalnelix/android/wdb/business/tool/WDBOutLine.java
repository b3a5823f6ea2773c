package com.jalnelix.android.wdb.business.tool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Stand-in for the maker's business tools (not available here): view outlines (used with setClipToOutline).
 */
public class WDBOutLine {

    /** A rounded-rectangle outline of the view's bounds, inset on each side by the given px. */
    public static class OutlineRoundRect extends ViewOutlineProvider {
        private final int radius;
        private final int inset;

        public OutlineRoundRect(int radius, int inset) {
            this.radius = radius;
            this.inset = inset;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(inset, inset, view.getWidth() - inset, view.getHeight() - inset, radius);
        }
    }
}
