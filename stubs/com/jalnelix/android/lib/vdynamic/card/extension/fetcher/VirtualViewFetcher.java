package com.jalnelix.android.lib.vdynamic.card.extension.fetcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.vdynamic.card.IDynamicTemplateFetcher;
import com.jalnelix.android.lib.vdynamic.card.model.VDynamicRenderData;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.EventManager;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's VirtualView card renderer (not available here), on the real VirtualView library:
 * it loads the compiled template file, makes its container and binds the card data. VirtualView emits a
 * click without the clicked Android view; the renderer emits it again on the same event manager with that
 * view (the component's native view, or the container showing it), so that the cards' click processors can
 * tell which card was clicked.
 */
public class VirtualViewFetcher implements IDynamicTemplateFetcher {
    private final VafContext vafContext;
    private final Set<String> loadedTemplates = new HashSet<>();

    public VirtualViewFetcher(Context context) {
        vafContext = new VafContext(context);
        vafContext.getEventManager().register(EventManager.TYPE_Click, new IEventProcessor() {
            @Override
            public boolean process(EventData data) {
                if (data == null || data.mVB == null || data.mView != null) {
                    return false;
                }
                View view = data.mVB.getNativeView() != null ? data.mVB.getNativeView() : data.mVB.getDisplayViewContainer();
                if (view == null) {
                    return false;
                }
                return vafContext.getEventManager().emitEvent(EventManager.TYPE_Click,
                        EventData.obtainData(vafContext, data.mVB, view, data.mMotionEvent));
            }
        });
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    @Override
    public View createView(Context context, VDynamicRenderData data) {
        if (data == null || TextUtils.isEmpty(data.template) || TextUtils.isEmpty(data.key)) {
            return null;
        }
        if (!loadedTemplates.contains(data.template)) {
            if (vafContext.getViewManager().loadBinFileSync(data.template) < 0) {
                return null;
            }
            loadedTemplates.add(data.template);
        }
        View container = vafContext.getContainerService().getContainer(data.key, true);
        if (!(container instanceof IContainer)) {
            return null;
        }
        ViewBase card = ((IContainer) container).getVirtualView();
        if (card == null) {
            return null;
        }
        card.setVData(TextUtils.isEmpty(data.renderData) ? new com.alibaba.fastjson.JSONObject() : JSON.parseObject(data.renderData));
        return container;
    }
}
