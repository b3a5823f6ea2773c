/**
 * Stand-in for the maker's business image view (business.ui, not available here): the image library's
 * WdImageView under the business package's name, for use in layouts.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.weidian.wdimage.imagelib.view.WdImageView;

public class WDImageView extends WdImageView {

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
