/*
 * A FlexboxLayout preset to wrap children onto new lines. The one-argument constructor delegates
 * to the two-argument one, and setFlexWrap runs after super, overriding any flexWrap given in XML.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 标签流式布局：一行放不下时换行
 */
public class WDFlowLayout extends FlexboxLayout {

    public WDFlowLayout(Context context) {
        this(context, null);
    }

    public WDFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }
}
