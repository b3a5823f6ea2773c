/**
 * Stand-in for the maker's horizontally scrolling card row (business.ui, not available here): a row of child
 * views, one per data item (made by {@link #createChildView}, bound by {@link #updateView}; kept and re-bound on
 * the next {@link #setDatas}), followed by "more" views (from {@link #createMoreView}) up to the given count.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsFeedHorizontalScrollTestB<T, V extends View> extends HorizontalScrollView {

    private final LinearLayout container;
    private final List<V> childViews = new ArrayList<>();

    public AbsFeedHorizontalScrollTestB(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Makes the view of the item at the given index. */
    public abstract V createChildView(Context context, int index);

    /** Shows the item in its view. */
    public abstract void updateView(V childView, T data, int index);

    /** Makes the view shown at the given index after the items ("see more"); null for none. */
    public View createMoreView(Context context, int index) {
        return null;
    }

    /** One view per item. */
    public void setDatas(List<T> datas) {
        setDatas(datas == null ? 0 : datas.size(), datas);
    }

    /** One view per item, then "more" views for the indexes from the item count up to count - 1. */
    public void setDatas(int count, List<T> datas) {
        container.removeAllViews();
        int size = datas == null ? 0 : datas.size();
        for (int i = 0; i < size; i++) {
            V child;
            if (i < childViews.size()) {
                child = childViews.get(i);
            } else {
                child = createChildView(getContext(), i);
                childViews.add(child);
            }
            updateView(child, datas.get(i), i);
            container.addView(child);
        }
        for (int i = size; i < count; i++) {
            View more = createMoreView(getContext(), i);
            if (more != null) {
                container.addView(more);
            }
        }
        scrollTo(0, 0);
    }

    /** Removes every child view (they are made anew by the next setDatas). */
    public void removeAll() {
        container.removeAllViews();
        childViews.clear();
    }
}
