/*
 * Base holder for feed items that keeps the item's adapter position and exposes it as a string.
 * The default inflateData only records that position, so subclasses that override it must set it
 * themselves.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public abstract class FeedViewHolder<ItemDataType> extends BaseViewHolder {

    protected int pagePosition;

    public FeedViewHolder(View itemView) {
        super(itemView);
    }

    public String getPagePosition() {
        return String.valueOf(pagePosition);
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    /**
     * 在子生命周期中，请不要做耗时操作。
     */
    public abstract void prepareView(View itemView);

    public void inflateData(int position, View itemView, ViewGroup parent, ItemDataType itemData) {
        pagePosition = position;
    }
}
