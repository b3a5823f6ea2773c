package com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): the view holder of BaseQuickAdapter,
 * a plain RecyclerView.ViewHolder over itemView.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
