/*
 * Shows recommended users, each with an avatar, a name, a description or tag image, a follow
 * button and a close button. The adapter is the SimilarUserView every holder reports to. Closing a
 * row removes it, and when the row was the last one, EVENT_SHOW_SIMILAR_USERS is posted on
 * WDMessager. A follow change confirmed by the server is written back into the row's collected
 * flag, which the next bind reads. Holders turn adapter positions into data indexes by subtracting
 * getCurrentPage, which returns the header count.
 */
package homepage.feed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.collect.CommonCollectBtn;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.view.SimilarUserView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarUserAdapter extends BaseQuickAdapter<SimilarUserResponse.SimilarUser> implements SimilarUserView {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindHolder(baseViewHolder, (SimilarUserResponse.SimilarUser) o, i);
    }

    /**
     * The cast holds because onCreateDefViewHolder only ever creates SimilarUserViewHolder.
     */
    protected void bindHolder(BaseViewHolder holder, SimilarUserResponse.SimilarUser feed, int pos) {
        ((SimilarUserViewHolder) holder).bind(feed);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SimilarUserViewHolder(getItemView(R.layout.wdb_homepage_head_item_collect_recommend, parent), this);
    }

    public void clearUsers() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Tracks the close click, then checks the size before removing. A size of 1 or less means the
     * row being closed is the last, so the event is posted with value 1 before the removal.
     */
    @Override
    public void onSimilarUserAction(String userId, int index) {
        WDUT.trackClickEvent("recommend_close", new HashMap<>(1));
        if (getData().size() <= 1) {
            WDMessager.getInstance().post("EVENT_SHOW_SIMILAR_USERS", 1);
        }
        remove(index);
    }

    /**
     * Stores the confirmed follow state so a recycled row rebinds with the right button state.
     */
    @Override
    public void onSimilarUserResult(int index, boolean result, SimilarUserResponse.SimilarUser user) {
        getData().get(index).collected = result;
    }

    /**
     * Returns the header count, which holders use as the offset from adapter position to data
     * index.
     */
    @Override
    public int getCurrentPage() {
        return getHeaderLayoutCount();
    }

    public static class SimilarUserViewHolder extends BaseViewHolder {

        TextView nameView;
        TextView descView;
        ImageView closeView;
        WdImageView headView;
        CommonCollectBtn collectBtn;
        WdImageView tagView;
        ImageView collectTxt;
        SimilarUserResponse.SimilarUser user;
        SimilarUserView listener;

        public SimilarUserViewHolder(View itemView, SimilarUserView listener) {
            super(itemView);
            this.listener = listener;
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
            headView = (WdImageView) itemView.findViewById(R.id.iv_recommend_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            descView = (TextView) itemView.findViewById(R.id.tv_recommend_des);
            tagView = (WdImageView) itemView.findViewById(R.id.iv_user_tag);
            collectBtn = (CommonCollectBtn) itemView.findViewById(R.id.collect_btn);
            collectTxt = (ImageView) itemView.findViewById(R.id.collect_txt);
        }

        /**
         * Each bind installs new listeners that capture the user being bound, replacing those from
         * any earlier bind of this recycled holder.
         */
        public void bind(SimilarUserResponse.SimilarUser user) {
            this.user = user;
            nameView.setText(user.userName);
            bindDescription(user);
            headView.load(user.userHead);
            collectBtn.setUserId(user.userId);

            // The collected flag drives both the button and the text image, so they stay in step.
            if (user.collected) {
                collectBtn.setSelected(true);
                collectTxt.setSelected(true);
            } else {
                collectBtn.setSelected(false);
                collectTxt.setSelected(false);
            }

            // The UI callback updates the selection at once and tracks the action; the server
            // callback shows a toast and writes the result into the data.
            collectBtn.setCollectStatusListener(new CommonCollectBtn.CollectStatusServerListener() {
                @Override
                public void onServerCallbackFailure(String sellerId, boolean followStatus, ThorException errorModel) {
                    // Only a non-empty error description is shown; the selection is not changed
                    // here.
                    if (errorModel != null && !TextUtils.isEmpty(errorModel.getDescription())) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), errorModel.getDescription());
                    }
                }

                @Override
                public void onUiCallback(String sellerId, boolean followStatus) {
                    collectBtn.setSelected(followStatus);
                    collectTxt.setSelected(followStatus);
                    JSONObject json = new JSONObject();
                    try {
                        // followType is "0" when the user is now followed and "1" when unfollowed.
                        json.put("followType", followStatus ? "0" : "1");
                        json.put("userId", user.userId);
                        json.put("actionName", "go_follow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("recommend_follow", json);
                }

                @Override
                public void onServerCallback(String sellerId, boolean followStatus) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), followStatus ? "关注成功" : "取消关注成功");
                    // With one header and adapter position 3, the index is 2. The result is
                    // dropped when the holder is detached (position -1) or has since been bound to
                    // another user, checked by comparing sellerId with the holder's current user
                    // id.
                    int index = getAdapterPosition() - listener.getCurrentPage();
                    if (getAdapterPosition() < 0 || index < 0 || !TextUtils.equals(sellerId, SimilarUserViewHolder.this.user.userId)) {
                        return;
                    }
                    listener.onSimilarUserResult(index, followStatus, SimilarUserViewHolder.this.user);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the portrait click, then routes to the seller_profile page with the
                    // user's id.
                    if (user != null) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("userId", user.userId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDUT.trackClickEvent("protraitClick", json);
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("userId", user.userId);
                        RouteUtils.route(collectTxt.getContext(), RouteUtils.getRouteURL("seller_profile", params));
                    }
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same header offset as the follow callback; a detached holder or a header
                    // position is ignored.
                    int index = getAdapterPosition() - listener.getCurrentPage();
                    if (getAdapterPosition() < 0 || index < 0) {
                        return;
                    }
                    listener.onSimilarUserAction(SimilarUserViewHolder.this.user.userId, index);
                }
            });
        }

        /**
         * Chooses one line in priority order: talent text with the account icon, then the userMark
         * tag image, then introduction text, else both hidden. Each branch sets both views'
         * visibility because recycled rows keep the previous state.
         */
        private void bindDescription(SimilarUserResponse.SimilarUser user) {
            if (!TextUtils.isEmpty(user.userTalent)) {
                descView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.GONE);
                descView.setText(user.userTalent);
                Drawable left = descView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_account);
                descView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            } else if (!TextUtils.isEmpty(user.userMark)) {
                tagView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.GONE);
                WdFetcherBuilder builder = WdFetcherBuilder.newBuilderWithString(user.userMark);
                WdImageUrl url = WdImageUrl.from(user.userMark);
                // The tag's aspect ratio is read from its URL, defaulting to 0.25.
                float ratio = url.getRatioInPath(0.25f);
                tagView.setAspectRatio(ratio);
                tagView.load(builder);
            } else if (!TextUtils.isEmpty(user.userIntroduction)) {
                descView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.GONE);
                descView.setText(user.userIntroduction);
                // Clears the icon a recycled row may keep from a talent bind.
                descView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                descView.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
            }
        }
    }

}
