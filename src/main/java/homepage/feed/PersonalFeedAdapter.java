/*
 * Shows a user's personal feed in a RecyclerView, where each item's getItemType code picks both a
 * layout and a view holder class. Most holders receive this adapter as their FeedActionListener
 * and call back into removeFeed or shareFeed. shareFeed builds a share request with link, poster
 * and text panels, opens the share panel and logs a click event. The constructor registers the
 * adapter with WDMessager, so deleteFeed runs when a user_delete_content_detail message arrives.
 * It then drops the matching feed only if the message's author equals the userId set on the
 * adapter.
 */
package homepage.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonModel;
import com.jalnelix.android.wdb.homepage.model.PersonalForwardFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalImageFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModelV2;
import com.jalnelix.android.wdb.homepage.model.SellerNotesFeedModel;
import com.jalnelix.android.wdb.homepage.model.SellerSharePraiseModel;
import com.jalnelix.android.wdb.homepage.model.SellerUpdateFeedModel;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalBuyerTipsHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalCommonHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalForwardFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalImageFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalImageFeedViewHolder2;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalInteractViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalVideoFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SellerBackCustomerHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SellerFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SellerNotesViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SellerSharePraiseViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.VideoFeedViewHolder;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.model.FeedDetailTemplateModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFeedAdapter extends BaseQuickAdapter<HomeBaseFeedBean> implements FeedActionListener {
    /**
     * Set to false in the constructor and changed only through setEditable.
     */
    private boolean editable;
    /**
     * Compared with the author in delete messages; while it is null, deleteFeed removes nothing.
     */
    private String userId;

    /**
     * The base adapter hands over an untyped item, and this cast routes it to bindHolder.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindHolder(baseViewHolder, (HomeBaseFeedBean) o, i);
    }

    /**
     * Uses the bounds-checked getFeed, so an out-of-range index gives null instead of throwing.
     */
    @Override
    public Object getItem(int i) {
        return getFeed(i);
    }

    /**
     * Maps each view type code to a layout resource; it is filled by bindLayout during
     * construction.
     */
    protected SparseIntArray layoutIds;

    public PersonalFeedAdapter(Context context){
        // The finally block registers with WDMessager even if setting up the layouts throws.
        try {
            editable = false;
            mContext = context;
            initLayouts();
            // Layout for the fallback holder that onCreateDefViewHolder uses for any view type it
            // does not list.
            bindLayout(9999, R.layout.wdb_homepage_empty_card);
        }finally {
            WDMessager.getInstance().register(this);
        }
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void initLayouts(){
        // The codes 4103 and 4110 share one layout but get different holder classes in
        // onCreateDefViewHolder.
        bindLayout(4103, R.layout.wdb_homepage_personal_video_card);
        bindLayout(1029, R.layout.wdb_homepage_card_feed_image_);

        bindLayout(1045, R.layout.wdb_homepage_text_feed);
        bindLayout(1033, R.layout.wdb_homepage_update_feed_v2);
        bindLayout(1034, R.layout.wdb_homepage_video_feed);
        bindLayout(1035, R.layout.wdb_homepage_notes_feed);
        bindLayout(1036, R.layout.wdb_homepage_share_praise);
        bindLayout(4105, R.layout.wdb_homepage_buyer_tips_card);
        bindLayout(4106, R.layout.wdb_homepage_backcustomer_card);
        bindLayout(4110, R.layout.wdb_homepage_personal_video_card);

        bindLayout(1030, R.layout.wdb_homepage_card_interact);

        bindLayout(1051, R.layout.wdb_homepage_forward_feed);

    }

    //是否为空
    public boolean isEmpty() {
        // True both when no list exists and when the list has no items.
        return (mData == null || (mData != null && mData.size() == 0));
    }

    /**
     * Returns null for a negative index, an index at or past the size, or a missing list.
     */
    public HomeBaseFeedBean getFeed(int index){
        if(mData!=null && index>=0 && index<mData.size()){
            return mData.get(index);
        }
        return null;
    }

    /**
     * Unlike getFeed, this indexes mData directly, so the position must be valid.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /**
     * Every case looks up its layout under the same code in layoutIds. Holders built with this
     * adapter get it as their action listener; the video, buyer tips, back customer and common
     * holders do not.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType){
            case 4103:
                baseViewHolder = new VideoFeedViewHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            case 1029:
                baseViewHolder = new PersonalImageFeedViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 1045:
                baseViewHolder = new PersonalImageFeedViewHolder2(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 1033:
                baseViewHolder = new SellerFeedViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 1034:
                baseViewHolder = new PersonalVideoFeedViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;

            case 1035:
                baseViewHolder = new SellerNotesViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 1036:
                baseViewHolder = new SellerSharePraiseViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 4105:
                baseViewHolder = new PersonalBuyerTipsHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            case 4106:
                baseViewHolder = new SellerBackCustomerHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            case 4110:
                baseViewHolder = new PersonalCommonHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            case 1030:
                baseViewHolder = new PersonalInteractViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            case 1051:
                baseViewHolder = new PersonalForwardFeedViewHolder(getItemView(layoutIds.get(viewType), parent), this);
                break;
            // An unknown code, for example 9998, still gets a plain holder with the empty card
            // layout. bindHolder then does nothing for it, since it is not a HomeCardViewHolder.
            default:
                baseViewHolder = new BaseViewHolder(getItemView(layoutIds.get(9999), parent));
                break;
        }
        return baseViewHolder;
    }


    /**
     * Creates the map on first use, because the field has no initializer and initLayouts calls
     * this first.
     */
    protected void bindLayout(int type, int res){
        if(layoutIds == null){
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, res);
    }

    /**
     * Only HomeCardViewHolder instances are bound; they receive the position, the item view, that
     * view's current parent and the feed item.
     */
    protected void bindHolder(BaseViewHolder baseViewHolder, HomeBaseFeedBean item, int index){
        if(baseViewHolder instanceof HomeCardViewHolder){
            ((HomeCardViewHolder) baseViewHolder).bindData(index, baseViewHolder.itemView, (ViewGroup) baseViewHolder.itemView.getParent(), item);
        }
    }

    /**
     * The id equals the position, so an item's id changes when an item above it is removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks the model up with indexOf, which relies on equals, then removes it at that position.
     */
    @Override
    public void removeFeed(HomeBaseFeedBean model) {
        int position = getData().indexOf(model);
        remove(position);
        // Once the list is empty, posts PERSON_EMPTY_CONTENT with the removed model's tabType.
        if(getData().size()<1){
            WDMessager.getInstance().post("PERSON_EMPTY_CONTENT", model.tabType);
        }
    }

    /**
     * 分享
     */
    @Override
    public void shareFeed(String shareTitle, String itemTitle, String imageUrl, int feedType, String headerUrl, String nickName, String authorId, String videoId, String feedId, long followFansCount, int isValid, boolean ident, String cardType, String forwardUrl) {

        // shareTitle is used as the URL for the link and poster panels, so without it nothing is
        // shared.
        if (TextUtils.isEmpty(shareTitle)){
            return;
        }
        // checkShareable shows its own toast when it refuses, so this just returns.
        if (!checkShareable(isValid, ident)) {
            return;
        }
        ShareDO shareDO = new ShareDO();

        ShareLinkPanelBean linkPanelBean = new ShareLinkPanelBean();
        ShareLinkPanelBean.LinkPanel linkPanel = new ShareLinkPanelBean.LinkPanel();
        // An empty itemTitle falls back to a fixed recommendation line, and the poster content
        // below uses the same fallback.
        linkPanel.content = TextUtils.isEmpty(itemTitle) ? "这个人很有意思哦，推荐给你" : itemTitle;
        linkPanel.url = shareTitle;
        linkPanel.title = "我在微店发现了个高手，快来看看";


        // Two fixed scene lists are possible. For example, feedType 61 with a non-empty forwardUrl
        // takes the longer list, while feedType 61 with an empty forwardUrl, or feedType 7 with
        // any forwardUrl, takes the shorter one.
        StringBuilder sb = new StringBuilder();
        if ((feedType == 0 || feedType == 61
                || feedType == 101 || feedType == 104
                || feedType == 105)
                && !TextUtils.isEmpty(forwardUrl)) {
            sb.append("20_1_2_3_4_5_18_15_102_6");
        } else {
            sb.append("1_2_3_4_5_15_102_6");
        }
        linkPanel.scene = sb.toString();
        linkPanel.imageUrl = imageUrl;

        linkPanelBean.content = linkPanel;
        linkPanelBean.panelType = 1;

        SharePosterPanelBean posterPanelBean = new SharePosterPanelBean();
        SharePosterPanelBean.PosterPanel posterPanel = new SharePosterPanelBean.PosterPanel();
        JSONArray postList = new JSONArray();
        FeedDetailTemplateModel model = new FeedDetailTemplateModel();
        FeedDetailTemplateModel.FeedDetailTemplateBean templateBean = new FeedDetailTemplateModel.FeedDetailTemplateBean();
        templateBean.headerUrl = headerUrl;
        templateBean.nickName = nickName;
        templateBean.tagName = "";
        // The formatted follower count is followed by a fixed label, so the count passes through
        // NumberParser.formatLong first.
        templateBean.descStr = String.format("%s粉丝", NumberParser.formatLong(followFansCount));
        templateBean.bigImageUrl = imageUrl;
        templateBean.contentStr = TextUtils.isEmpty(itemTitle) ? "这个人很有意思哦，推荐给你" : itemTitle;
        // feedType 61 gives template type 2; every other feed type gives 1.
        templateBean.type = feedType == 61 ? 2 : 1;
        model.content = templateBean;
        model.postType = 6;
        postList.add(model);
        posterPanel.postList = postList;
        posterPanel.scene = "1_2_5_7";
        posterPanel.url = shareTitle;
        posterPanelBean.content = posterPanel;
        posterPanelBean.panelType = 2;

        ShareTextPanelBean textPanelBean = new ShareTextPanelBean();
        ShareTextPanelBean.TextPanel textPanel = new ShareTextPanelBean.TextPanel();
        textPanel.scene = "1_2_3_5";
        textPanelBean.content = textPanel;
        textPanelBean.panelType = 4;

        // Panels go in as link (panelType 1), poster (2), then text (4).
        JSONArray panelList = new JSONArray();
        panelList.add(linkPanelBean);
        panelList.add(posterPanelBean);
        panelList.add(textPanelBean);
        shareDO.panelList = panelList;
        ShareDO.ShareUserInfo shareUserInfo = new ShareDO.ShareUserInfo();
        shareUserInfo.exchangeTitleAndContentForScene = "1_2_3_4_6";
        shareDO.userInfo = shareUserInfo;
        shareDO.panelStyle=1;

        // Same five feed types as the scene check above. Only these get extensionInfo; any other
        // type is shared without it.
        if (feedType == 0 || feedType == 61
                || feedType == 101 || feedType == 105
                || feedType == 104) {
            Map<String, Object> extend_info = new HashMap<>();
            extend_info.put("content_user_id", authorId);
            if(!TextUtils.isEmpty(videoId)){
                extend_info.put("content_video_id", videoId);
            }
            Map<String, Object> passPhase = new HashMap<>();
            passPhase.put("share_content_id", feedId);
            // 61 is tagged as a video feed; the other four types are tagged as image feeds.
            passPhase.put("type", feedType == 61 ? "passphase_feed_video" : "passphase_feed_image");
            passPhase.put("extend_info", extend_info);
            Map<String, Object> extend = new HashMap<>();
            extend.put("passPhase", passPhase);
            // forwardShare is added only with a non-empty forwardUrl, the same condition that
            // picks the longer link scene above.
            if(!TextUtils.isEmpty(forwardUrl)){
                Map<String, Object> linkMap = new HashMap<>();
                linkMap.put("forwardUrl", forwardUrl);
                extend.put("forwardShare", linkMap);
            }
            shareDO.extensionInfo = extend;
        }


        // Uses the application context rather than an activity.
        WDBShareManager.jumpToSharePanel(AppUtil.getAppContext(),shareDO);


        // put can throw a checked JSONException, which is only printed. The click event is still
        // tracked with whatever fields were added.
        JSONObject object = new JSONObject();
        try {
            object.put("feedId", feedId);
            object.put("cardType", cardType);
            object.put("authorId", authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("share_card", object);
    }

    /**
     * Values 0, 2, 3 and 5 show a toast and return false; 1 and any other value, for example 4,
     * fall through and return true. For 2, 3 and 5, isMyCard picks between the owner's message and
     * the plain "does not exist" message.
     */
    private boolean checkShareable(int isValid, boolean isMyCard) {
        // No case returns true on its own; case 1 breaks out to the final return.
        switch (isValid) {
            case 1:
                break;
            case 0:
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "动态不存在");
                return false;
            // Case 2 has no statements, so 2 and 3 share the same handling.
            case 2:
            case 3:
                if (isMyCard) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "这条动态正在审核中，暂时不能分享哦");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "动态不存在");
                }
                return false;
            case 5:
                if (isMyCard) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "这条动态存在违规内容，已设为仅自己可见，不能分享哦");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "动态不存在");
                }
                return false;
        }
        return true;
    }

    /**
     * Called through WDMessager on that route; it runs only because the constructor registered
     * this adapter.
     */
    @WDSubscribe(route = "user_delete_content_detail")
    public void deleteFeed(WDMessage message){
        // The message value must be a HashMap holding authorId and feedId entries.
        HashMap param = (HashMap)message.getValue();
        String uid = String.valueOf(param.get("authorId"));
        String feedId = String.valueOf(param.get("feedId"));
        if (TextUtils.isEmpty(uid)){
            return;
        }
        if (TextUtils.isEmpty(feedId)){
            return;
        }
        // Feeds are removed only when the deleting author is the user this list belongs to.
        if (!uid.equals(userId)) {
            return;
        }
        // This local list shadows the mData field but refers to the adapter's data from getData.
        List<HomeBaseFeedBean> mData = getData();
        // Checks seven model types in turn and removes only the first feed whose feedId matches,
        // then returns. A feed of another type with that id is left in place.
        for (int i = 0;i < mData.size();i++) {
            HomeBaseFeedBean bean = mData.get(i);
            if (bean instanceof PersonalImageFeedModel) {
                PersonalImageFeedModel model = (PersonalImageFeedModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else if (bean instanceof SellerUpdateFeedModel) {
                SellerUpdateFeedModel model = (SellerUpdateFeedModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else if (bean instanceof PersonalVideoModelV2) {
                PersonalVideoModelV2 model = (PersonalVideoModelV2) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else if (bean instanceof SellerNotesFeedModel) {
                SellerNotesFeedModel model = (SellerNotesFeedModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else if (bean instanceof SellerSharePraiseModel) {
                SellerSharePraiseModel model = (SellerSharePraiseModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else  if(bean instanceof PersonalCommonModel) {
                PersonalCommonModel model = (PersonalCommonModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            } else  if(bean instanceof PersonalForwardFeedModel) {
                PersonalForwardFeedModel model = (PersonalForwardFeedModel) bean;
                if (model != null && model.feed != null && model.feed.feedId.equals(feedId)) {
                    remove(i);
                    return;
                }
            }
        }
    }
}
