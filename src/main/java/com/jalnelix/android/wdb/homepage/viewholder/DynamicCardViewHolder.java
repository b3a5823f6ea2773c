/*
 * Renders a home card from a remotely described template and routes taps on it to the card action
 * handler. bindData styles the container, asks DynamicCardManager's factory for a container that
 * matches frontType, and puts that container into itemView. It then looks up cached template info
 * and renders the model, serialized with fastjson, into the container. Visibility follows each
 * outcome: a missing container, a cache miss, an empty template path or a failed render hides the
 * card, and a successful render shows it. On success with a VirtualViewFetcher, one
 * IEventProcessor per holder is registered under event type 0. The processor uses containsView to
 * keep only clicks from this card and sends them to CardActionHelper with parameters from
 * buildTrackParams.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;
import com.jalnelix.android.lib.vdynamic.card.DynamicCardManager;
import com.jalnelix.android.lib.vdynamic.card.IDynamicContainer;
import com.jalnelix.android.lib.vdynamic.card.IDynamicTemplateFetcher;
import com.jalnelix.android.lib.vdynamic.card.action.DynamicActionType;
import com.jalnelix.android.lib.vdynamic.card.extension.fetcher.VirtualViewFetcher;
import com.jalnelix.android.lib.vdynamic.card.model.CardInfo;
import com.jalnelix.android.lib.vdynamic.card.model.VDynamicRenderData;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.WDLokiDataModel;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import homepage.action.CardActionHelper;

import java.util.LinkedList;

public class DynamicCardViewHolder extends HomeCardViewHolder<WDLokiDataModel> {

    private FrameLayout container;

    /**
     * The one processor this holder has registered with the fetcher's event manager; it is kept so
     * that a later render can unregister it before registering a replacement.
     */
    private IEventProcessor eventProcessor;

    /**
     * Fixed at construction and reported as tabId in buildTrackParams, apart from the tabId field
     * the base class sets from frontType.
     */
    private int pageTabId;

    public DynamicCardViewHolder(View itemView,int tabId) {
        super(itemView);
        this.pageTabId = tabId;
        initViews(itemView);
    }

    public void initViews(View itemView) {
        container = itemView.findViewById(R.id.wdb_homepage_dynamic_card_container);
    }

    /**
     * Can be called again on a recycled holder; every path ends by setting itemView visible or
     * GONE, except the early return for a null model or feed and the case where itemView is not a
     * ViewGroup.
     */
    @Override
    public void bindData(int positionIndex, final View itemView, ViewGroup parent, final WDLokiDataModel dataModel) {
        // The base bindData stores positionIndex and runs the bindItem/bind/onBindData hooks
        // before the checks below.
        super.bindData(positionIndex, itemView, parent, dataModel);
        if (dataModel == null || dataModel.feed == null) {
            return;
        }
        setPositionIndex(positionIndex);
        setTabIdAndCardType(dataModel.frontType, dataModel.cardId);

        Context context = AppUtil.getAppContext();
        // Cards that are not one-column get the card background drawable and 5 dp padding on all
        // sides; one-column cards clear both, so a recycled holder does not keep the other style.
        if(!HomeCardManager.isOneColumnCard(dataModel.frontType)){
            container.setBackground(context.getResources().getDrawable(R.drawable.wdb_homepage_card_bg_new));
            int padding = AppUtil.DensityUtil.dip2px(context, 5);
            container.setPadding(padding, padding, padding, padding);
        }else{
            container.setBackground(null);
            container.setPadding(0, 0, 0, 0);
        }
        if(context != null){
            // A new container is created on every bind, chosen by frontType.
            IDynamicContainer dynamicContainer = DynamicCardManager.INSTANCE.getDynamicFactory().createDynamicContainer(context, dataModel.frontType);
            if(itemView != null && itemView instanceof ViewGroup){
                // Every child of itemView is removed first, so each bind leaves only the new
                // container inside the card.
                if(dynamicContainer != null) {
                    ((ViewGroup)itemView).removeAllViews();
                    ((ViewGroup)itemView).addView(dynamicContainer);
                    // Template info is read synchronously from the manager's cache; a miss is
                    // traced with the frontType and the card is hidden.
                    final CardInfo cardInfo = DynamicCardManager.INSTANCE.getCacheDataSync(dataModel.frontType);
                    if(cardInfo == null) {
                        TraceUtil.logLokiCellFailed(dataModel.frontType);
                        itemView.setVisibility(View.GONE);
                    }else{
                        String cardPath = cardInfo.filePath;
                        String cardType = cardInfo.type;
                        String cardUrl = cardInfo.url;
                        // Without a template file path nothing can be rendered, so the card is
                        // hidden.
                        if(!TextUtils.isEmpty(cardPath)){
                            VDynamicRenderData vDynamicRenderData = new VDynamicRenderData();
                            vDynamicRenderData.frontType = dataModel.frontType;
                            vDynamicRenderData.template = cardPath;
                            vDynamicRenderData.key = cardType;
                            vDynamicRenderData.url = cardUrl;
                            // The whole model is serialized as the render payload, so fields on
                            // WDLokiDataModel are what the template can read.
                            vDynamicRenderData.renderData = JSON.toJSONString(dataModel);
                            // Visibility is decided only in these callbacks: VISIBLE on success
                            // and GONE on failure.
                            dynamicContainer.render(vDynamicRenderData, new IDynamicContainer.DynamicCardRenderListener() {
                                @Override
                                public void renderSuccess(){
                                    itemView.setVisibility(View.VISIBLE);

                                    // Click wiring is done only when the fetcher for this
                                    // frontType is a VirtualViewFetcher, since its VafContext
                                    // provides the event manager.
                                    IDynamicTemplateFetcher fetcher = DynamicCardManager.INSTANCE.getFetcher(dataModel.frontType);
                                    if (fetcher != null && fetcher instanceof VirtualViewFetcher) {
                                        // The first successful render creates the processor. Later
                                        // renders unregister the old one before creating a new
                                        // one, and in both cases the new one is then registered
                                        // under type 0. This keeps one registration per holder,
                                        // each holding the current itemView and dataModel.
                                        if(eventProcessor == null){
                                            eventProcessor = new IEventProcessor() {
                                                @Override
                                                public boolean process(EventData data) {
                                                    // Returns false only when the event or its mVB is
                                                    // null; otherwise it returns true, whether or not
                                                    // the tapped view belongs to this card.
                                                    if (data != null && data.mVB != null) {
                                                        final String action = data.mVB.getAction();
                                                        final View view = data.mView;
                                                        // Event data carries the tapped view, and only taps
                                                        // inside this holder's itemView are handled here.
                                                        if (containsView(itemView, view)) {
                                                            CardActionHelper.handleClick(DynamicActionType.ACTION_CLICK, action, dataModel, buildTrackParams(dataModel));
                                                        }
                                                    } else {
                                                        return false;
                                                    }
                                                    return true;
                                                }
                                            };
                                        }else{
                                            ((VirtualViewFetcher) fetcher).getVafContext().getEventManager().unregister(0, eventProcessor);
                                            eventProcessor = new IEventProcessor() {
                                                @Override
                                                public boolean process(EventData data) {
                                                    if (data != null && data.mVB != null) {
                                                        final String action = data.mVB.getAction();
                                                        final View view = data.mView;
                                                        if (containsView(itemView, view)) {
                                                            CardActionHelper.handleClick(DynamicActionType.ACTION_CLICK, action, dataModel, buildTrackParams(dataModel));
                                                        }
                                                    } else {
                                                        return false;
                                                    }
                                                    return true;
                                                }
                                            };
                                        }
                                        ((VirtualViewFetcher) fetcher).getVafContext().getEventManager().register(0, eventProcessor);
                                    }
                                }

                                @Override
                                public void renderFailed(){
                                    itemView.setVisibility(View.GONE);
                                }

                            });
                        }else{
                            itemView.setVisibility(View.GONE);
                        }
                    }
                }else{
                    itemView.setVisibility(View.GONE);
                }
            }
        }else{
            if(itemView != null){
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断view1内是否包含view2
     */
    private boolean containsView(View view1, View view2){
        // Breadth-first search of view1's subtree for the exact view2 instance, compared by
        // reference. A null argument gives false.
        if(view1 == null || view2 == null){
            return false;
        }
        if(view1 instanceof ViewGroup){
            ViewGroup parentView = (ViewGroup)view1;
            // Queue of groups whose children are still to be checked; nested groups are appended
            // as they are found.
            LinkedList<ViewGroup> traceViewGroup = new LinkedList<>();
            traceViewGroup.add(parentView);
            while (!traceViewGroup.isEmpty()){
                ViewGroup currentViewGroup = traceViewGroup.removeFirst();
                for(int i = 0; i<currentViewGroup.getChildCount();i++){
                    View view = currentViewGroup.getChildAt(i);
                    if(view instanceof ViewGroup){
                        ViewGroup viewGroup = (ViewGroup)currentViewGroup.getChildAt(i);
                        // A matching group ends the search at once; any other group is queued so
                        // its children are checked later. Example: in itemView > FrameLayout >
                        // TextView, looking for the TextView queues FrameLayout first, then finds
                        // the TextView among its children.
                        if(viewGroup == view2){
                            return true;
                        }else{
                            traceViewGroup.addLast(viewGroup);
                        }
                    }else{
                        if(view == view2){
                            return true;
                        }
                    }
                }
            }
        }else{
            // When view1 is not a group, it can only contain itself.
            if(view1 == view2){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the tracking payload sent with clicks. positionIndex and cardType come from the base
     * class as strings, e.g. "7" and "305"; tabId is pageTabId and isDynamic is always "1". spoor
     * and adsk are left out when null.
     */
    public JSONObject buildTrackParams(WDLokiDataModel dataModel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("positionIndex", getPositionIndex());
        jsonObject.put("cardType", getCardType());
        jsonObject.put("isDynamic", "1");
        jsonObject.put("tabId", pageTabId);
        if(dataModel != null){
            if(dataModel != null && dataModel.spoor != null){
                jsonObject.put("spoor",dataModel.spoor);
            }
            if(dataModel != null && dataModel.adsk != null){
                jsonObject.put("adsk",dataModel.adsk);
            }
        }
        return jsonObject;
    }

}
