/*
 * Abstract horizontal strip of tags: subclasses create and bind each tag view, and setDatas reuses
 * children by position. The inner LinearLayout keeps every view ever created; setDatas binds the
 * first size children, creates views only when it runs short, and hides the rest.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向滚动的一排标签：子类创建（{@link #createTagView}）和绑定（{@link #bindTagView}）每个标签 view，
 * 重新设置数据时按位置复用已有的 view，多余的隐藏。
 */
public abstract class HomeHorizontalScrollView extends HorizontalScrollView {

    /**
     * Single direct child, which a HorizontalScrollView requires; all tag views live inside it.
     */
    private final LinearLayout tagContainer;

    public HomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tagContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public abstract View createTagView(Context context, int position);

    public abstract void bindTagView(View view, Object data, int position);

    public void setDatas(List<?> datas) {
        // A null list is treated as empty, which hides every tag.
        int size = datas == null ? 0 : datas.size();
        for (int i = 0; i < size; i++) {
            View tagView;
            // With 5 existing views and 3 items, views 0 to 2 are reused and 3 to 4 hidden; with 7
            // items, all 5 are reused and 2 are created.
            if (i < tagContainer.getChildCount()) {
                tagView = tagContainer.getChildAt(i);
            } else {
                tagView = createTagView(getContext(), i);
                tagContainer.addView(tagView);
            }
            // Shown again because a shorter earlier list may have hidden it.
            tagView.setVisibility(VISIBLE);
            bindTagView(tagView, datas.get(i), i);
        }
        for (int i = size; i < tagContainer.getChildCount(); i++) {
            tagContainer.getChildAt(i).setVisibility(GONE);
        }
        // New data always starts scrolled to the beginning.
        scrollTo(0, 0);
    }
}
