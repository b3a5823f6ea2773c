package com.jalnelix.android.lib.vdynamic.card;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.lib.vdynamic.card.model.VDynamicRenderData;

/** Stand-in for the maker's dynamic-card template renderer type (not available here). */
public interface IDynamicTemplateFetcher {

    /** The card view for the data's template, filled with its render data; null when it cannot be made. */
    View createView(Context context, VDynamicRenderData data);
}
