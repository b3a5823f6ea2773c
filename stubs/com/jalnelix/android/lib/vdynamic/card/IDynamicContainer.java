package com.jalnelix.android.lib.vdynamic.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdynamic.card.model.VDynamicRenderData;

/**
 * Stand-in for the maker's dynamic-card container (not available here): a view that shows the card its
 * template fetcher renders and tells the listener whether that worked.
 */
public class IDynamicContainer extends FrameLayout {
    private final IDynamicTemplateFetcher fetcher;

    public IDynamicContainer(Context context, IDynamicTemplateFetcher fetcher) {
        super(context);
        this.fetcher = fetcher;
    }

    public void render(VDynamicRenderData data, DynamicCardRenderListener listener) {
        removeAllViews();
        View card = fetcher.createView(getContext(), data);
        if (card == null) {
            if (listener != null) {
                listener.renderFailed();
            }
            return;
        }
        if (card.getParent() instanceof ViewGroup) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        addView(card);
        if (listener != null) {
            listener.renderSuccess();
        }
    }

    public interface DynamicCardRenderListener {
        void renderSuccess();

        void renderFailed();
    }
}
