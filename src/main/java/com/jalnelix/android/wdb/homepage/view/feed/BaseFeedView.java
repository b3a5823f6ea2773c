/*
 * Abstract base for the feed card views. Every constructor funnels into the three-argument one,
 * which inflates the subclass's layout into this RelativeLayout and then calls initViews, so
 * subclasses can look up their child views.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseFeedView extends RelativeLayout {

    protected View rootView;

    public BaseFeedView(Context context) {
        this(context, null);
    }

    public BaseFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this view as root attaches the layout here and returns this view, so
        // rootView is the card itself.
        rootView = inflateContent();
        // This runs inside the super constructor, before subclass field initializers run, so a
        // subclass field that has an initializer and is set here would be reset.
        initViews();
    }

    View inflateContent() {
        return inflate(getContext(), getLayoutRes(),this);
    }

    /**
     * 获取该view布局中的view对象引用
     */
    abstract void initViews();

    /**
     * 获取layout
     */
    abstract int getLayoutRes();
}
