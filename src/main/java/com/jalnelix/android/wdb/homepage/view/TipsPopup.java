/*
 * A BasePopup showing a single tips area. Tapping the area calls the optional click listener and
 * then always dismisses the popup. The popup is built with create(context) or the context
 * constructor, and setOnTipsClickListener returns the popup for chaining.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.popup.BasePopup;

public class TipsPopup extends BasePopup<TipsPopup> {

    View tipsView;

    public static TipsPopup create(Context context) {
        return new TipsPopup(context);
    }

    public TipsPopup() {
    }

    public TipsPopup(Context context) {
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.wdb_homepage_pop_tips);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View contentView, TipsPopup customPopup) {
        tipsView = contentView.findViewById(R.id.ll_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap still closes the popup.
                if (clickListener != null) {
                    clickListener.onTipsClick(v);
                }
                dismiss();
            }
        });
    }

    TipsClickListener clickListener;

    public interface TipsClickListener {
        public void onTipsClick(View view);
    }

    public TipsPopup setOnTipsClickListener(TipsClickListener listener) {
        this.clickListener = listener;
        return this;
    }

}
