/*
 * Horizontal LinearLayout that holds an OnSelectedListener, an interface that declares no methods.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MarketIndicator extends LinearLayout{

    /**
     * 允许选中或者取消
     */
    private boolean selectable = false;

    private OnSelectedListener selectedListener;

    public MarketIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Orientation is forced to horizontal whatever the layout XML says.
     */
    private void init(){
        setOrientation(HORIZONTAL);
    }


    public void setSelectedListener(OnSelectedListener listener){
        this.selectedListener = listener;
    }

    public interface OnSelectedListener{

    }
}
