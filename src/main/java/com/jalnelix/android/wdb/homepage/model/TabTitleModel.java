/*
 * Serializable channel tab; isTextTitle is true when typeIcon is null or empty, regardless of
 * typeIconSelected.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 晒单视频频道的 tab
 */
public class TabTitleModel implements Serializable {
    public int type;
    public String typeName;
    public String typeIcon;
    public String typeIconSelected;

    public boolean isTextTitle() {
        return TextUtils.isEmpty(typeIcon);
    }
}
