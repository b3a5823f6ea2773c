/*
 * Builds one search-tag item from an inflated layout and pads it by position. Only the item at
 * index 0 gets a 12dp left padding and a visible icon; other items get 4dp on both sides. Every
 * item gets 1px of bottom padding.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;

public class HomeTagViewWrapper extends LinearLayout{
    private TextView tagText;
    private View icon;

    public HomeTagViewWrapper(Context context, int index) {
        super(context);
        setup(index);
    }

    private void setup(int index){
        View.inflate(getContext(), R.layout.wdb_homepage_search_tag_item,this);

        int leftPadding = AppUtil.DensityUtil.dip2px(getContext(), 12f);
        int rightPadding = AppUtil.DensityUtil.dip2px(getContext(), 4f);

        // The first item takes the wider left padding together with the icon, which marks the head
        // of the row.
        if(index == 0){
            setPadding(leftPadding,0,rightPadding,1);
        }else{
            setPadding(rightPadding,0,rightPadding,1);
        }

        tagText = (TextView) findViewById(R.id.tag);
        icon = findViewById(R.id.icon);
        icon.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * A null string is ignored and the old text stays; an empty string clears the text.
     */
    public void setTagData(String tagStr){
        if(tagStr == null){
            return;
        }
        tagText.setText(tagStr);
    }
}
