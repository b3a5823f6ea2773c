/*
 * Renders a seller feed card with a header (user name, avatar, relative time, view count), a text
 * line led by an activity icon, and a nested goods grid. The grid is built by setupItemGrid with
 * GoodsAdapter and GridSpacingDecoration. The bound model is kept in a field, so the grid click
 * handlers, openShop, openGoods and the activity helpers read the most recently bound feed.
 * Tapping a goods cell opens goods detail, or the shop page when the cell carries a "more" count.
 * The more button opens a bottom dialog whose first action either deletes the feed through HomeApi
 * and tells the FeedActionListener to drop it, or opens a report page. Activity types 1 to 7
 * choose both the activity name and the icon; a null activity or any other type falls back to the
 * defaults.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.SellerUpdateFeedModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.api.HomeApi;
import homepage.feed.FeedActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家上新feed卡片
 */
public class SellerFeedViewHolder extends HomeCardViewHolder<SellerUpdateFeedModel> {
    private TextView feedContentView;
    private RecyclerView gridView;
    private WdImageView userIcon;
    private TextView userTitle;
    private TextView timeView;
    private ImageView moreButton;
    private TextView viewCountView;
    private View actionLayout;
    /**
     * Latest model from bindItem. setupItemGrid, openGoods, openShop and the activity helpers all
     * read it, so they act on the current binding.
     */
    private SellerUpdateFeedModel model;
    /**
     * True when the feed's own frontType is 6. In that case the content text is used as given,
     * with no item-count fallback.
     */
    private boolean isFlashSale;


    public SellerFeedViewHolder(View itemView, FeedActionListener listener) {
        super(itemView);
        this.listener = listener;
        bindViews(itemView);
    }

    public void bindViews(View self) {
        gridView = self.findViewById(R.id.grid_view);
        feedContentView = self.findViewById(R.id.feed_content);
        userIcon = self.findViewById(R.id.iv_user_icon);
        userTitle = self.findViewById(R.id.tv_user_title);
        timeView = self.findViewById(R.id.tv_time);
        moreButton = self.findViewById(R.id.iv_more);
        viewCountView = self.findViewById(R.id.tv_view_num);
        actionLayout = self.findViewById(R.id.ll_action);
    }


    @Override
    public void bindItem(int position, View itemView, ViewGroup parent, SellerUpdateFeedModel model) {
        if (model.feed == null) {
            return;
        }
        // The feed-level frontType decides the flash-sale case, while the model-level frontType
        // below is what goes into the card type.
        isFlashSale = model.feed.frontType == 6;
        this.model = model;
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        PersonalCommonFeedBean item = model.feed;


        // The action row is hidden on every bind.
        actionLayout.setVisibility(View.GONE);
        // The listener captures this bind's model parameter, not the field, so the dialog acts on
        // the card as it was bound here.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog(model);
            }
        });
        // The grid is hidden when there are no items, so cells from an earlier bind do not stay
        // visible.
        if (model.feed.itemList != null && model.feed.itemList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            setupItemGrid(model.feed);
        } else {
            gridView.setVisibility(View.GONE);
        }


        // A view count of zero or less hides the label instead of showing zero.
        if (item.viewCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(String.format("%s次浏览", CommonUtil.formatCount(item.viewCount)));
        } else {
            viewCountView.setVisibility(View.GONE);
        }
        // A showTime of 0 means no time; the text is then cleared. The relative time is computed
        // against the clock at bind time and is not refreshed until the card is bound again.
        if (item.showTime != 0) {
            long showTime = item.showTime;
            long now = System.currentTimeMillis();
            timeView.setText(CommonUtil.getRelativeTime(now,showTime));
        } else {
            timeView.setText("");
        }
        userTitle.setText(model.feed.userName);
        userIcon.load(model.feed.userLogo);


        Drawable drawable = AppUtil.getAppContext().getResources().
                getDrawable(getActivityIconRes(model.feed.feedActivityInfo));
        // Bounds are set to the intrinsic size because an image span draws the drawable at its
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
        // The first character is a placeholder that the span at 0..1 draws over with the icon; the
        // space keeps the icon apart from the text.
        StringBuilder stringBuilder = new StringBuilder("图 ");
        if (isFlashSale) {
            stringBuilder.append(item.feedContent);
        } else {
            if (TextUtils.isEmpty(item.feedContent)) {
                // With no content, this falls back to the count text. That text is empty unless
                // the feed has an activity and a positive total.
                stringBuilder.append(getItemCountText(item.itemTotalCount));
            } else {
                stringBuilder.append(item.feedContent);
            }
        }
        SpannableString spannableString = new SpannableString(stringBuilder);
        // The range 0..1 covers exactly the placeholder character.
        spannableString.setSpan(centeredImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        feedContentView.setText(spannableString);
    }

    private void setupItemGrid(PersonalCommonFeedBean item) {
        // The layout follows the item count. Exactly four items give two columns. Nine or more
        // show the first nine in three columns, with the last cell standing for the rest. Any
        // other count shows all items in three columns. spanCount feeds the spacing decoration.
        List<PersonalCommonFeedBean.ItemInfo> dataSource = new ArrayList<>();
        int spanCount = 3;
        if (model.feed.itemList.size() == 4){
            dataSource.addAll(model.feed.itemList);
            gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(), 2));
            spanCount = 2;
        } else if (model.feed.itemList.size() >= 9) {
            gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(), 3));
            dataSource.addAll(model.feed.itemList.subList(0, 9));
            // Eight cells show goods and the ninth stands for the remainder. For example, a total
            // of 25 gives moreSize 17, shown as "+17". The value is written on the ninth ItemInfo
            // object, which is the same object the model's list holds.
            dataSource.get(8).moreSize = model.feed.itemTotalCount - 8;
        } else {
            dataSource.addAll(model.feed.itemList);
            gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(), 3));
        }
        // 3dp is converted to pixels. Edges are excluded, so only the gaps between cells get
        // space.
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(spanCount, AppUtil.DensityUtil.dip2px(gridView.getContext(), 3));
        spacingDecoration.setIncludeEdge(false);

        // A decoration is added only on the first bind of this RecyclerView. Later binds keep that
        // decoration and the span count it was built with.
        if (gridView.getItemDecorationCount() <= 0) {
            gridView.addItemDecoration(spacingDecoration);
        }
        // Each bind creates a fresh adapter; setNewData then supplies the cells built above.
        GoodsAdapter adapter = new GoodsAdapter(item);
        gridView.setAdapter(adapter);
        adapter.setNewData(dataSource);
    }

    /**
     * Builds the shop route from the item's shop id; tabId is "2" when the feed has no activity
     * info and "3" when it has one.
     */
    private void openShop(PersonalCommonFeedBean.ItemInfo itemInfo) {
        Map<String, String> map = new NullMap<>();
        map.put("shop_id", itemInfo.shopId);
        if (model.feed.feedActivityInfo==null){
            map.put("tabId", "2");
        }else {
            map.put("tabId", "3");
        }
        WDBRoute.shopDetail(AppUtil.getAppContext(),map);
    }

    /**
     * Records a click event with author, item, feed and activity type, then opens goods detail. It
     * does nothing if no model has been bound yet.
     */
    private void openGoods(PersonalCommonFeedBean.ItemInfo itemInfo) {
        if (model == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authorId", model.feed.shopId);
            jsonObject.put("itemId", itemInfo.itemId);
            jsonObject.put("feedId", model.feed.feedId);
            // Sent as a string; it is 0 when the feed has no activity.
            jsonObject.put("activityType", "" + getActivityType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WDUT.trackClickEvent("seller_tab_item", jsonObject);


        Map<String, String> params = new com.jalnelix.android.wdb.homepage.ut.NullMap<>();
        params.put("product_id", itemInfo.itemId);
        // shopId is added only when the feed has a non-empty one.
        if (model != null && model.feed != null && !TextUtils.isEmpty(model.feed.shopId))
            params.put("shopId", model.feed.shopId);

        WDBRoute.goodsDetail(AppUtil.getAppContext(), params);
    }

    private int getActivityType() {
        if (model.feed.feedActivityInfo != null) {
            return model.feed.feedActivityInfo.type;
        } else {
            return 0;
        }
    }

    /**
     * Maps activity types 1 to 7 to display names. A null activity or an unlisted type keeps the
     * default name. getItemCountText builds its text around this name.
     */
    private String getActivityName() {
        if (model.feed.feedActivityInfo == null) {
            return "上新";
        }
        String result = "上新";
        switch (model.feed.feedActivityInfo.type) {
            case 1:
                result = "限时折扣";
                break;
            case 2:
                result = "满减";
                break;
            case 3:
                result = "满赠";
                break;
            case 4:
                result = "优惠套餐";
                break;
            case 5:
                result = "拼团";
                break;
            case 6:
                result = "秒杀";
                break;
            case 7:
                result = "砍价";
                break;
            default:
        }
        return result;
    }

    /**
     * Uses the same type mapping as getActivityName to pick an icon, with the default drawable for
     * a null activity or an unlisted type.
     */
    private int getActivityIconRes(PersonalCommonFeedBean.FeedActivityInfo feedActivityInfo) {
        int result = R.drawable.wdb_homepage_ic_tag_shangxin;
        if (feedActivityInfo == null) {
            return result;
        }
        switch (feedActivityInfo.type) {
            case 1:
                result = R.drawable.wdb_homepage_ic_tag_xianshizhekou;
                break;
            case 2:
                result = R.drawable.wdb_homepage_ic_tag_manjian;
                break;
            case 3:
                result = R.drawable.wdb_homepage_ic_tag_manzeng;
                break;
            case 4:
                result = R.drawable.wdb_homepage_ic_tag_yhtc;
                break;
            case 5:
                result = R.drawable.wdb_homepage_ic_tag_pingtuan;
                break;
            case 6:
                result = R.drawable.wdb_homepage_ic_tag_miaosha;
                break;
            case 7:
                result = R.drawable.wdb_homepage_ic_tag_kanjia;
                break;
            default:
        }
        return result;
    }

    /**
     * Returns an empty string unless the total is positive and the feed has an activity. Type 4
     * has its own wording; other types embed the activity name, so a total of 5 with type 2 gives
     * "5件商品参与满减活动".
     */
    private String getItemCountText(int itemTotalCount) {
        if (itemTotalCount <= 0) {
            return "";
        }
        if (model.feed.feedActivityInfo == null) {
            return "";
        }
        if (model.feed.feedActivityInfo.type == 4) {
            return itemTotalCount + "件商品参与套餐活动";
        }
        return itemTotalCount + "件商品参与" + getActivityName() + "活动";

    }

    /**
     * Binds each cell of the nested goods grid and routes its clicks to openShop or openGoods on
     * the enclosing holder.
     */
    public class GoodsAdapter extends BaseQuickAdapter<PersonalCommonFeedBean.ItemInfo> {
        /**
         * 78dp in pixels; it is subtracted from the screen width before dividing by three.
         */
        int itemMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 78);
        PersonalCommonFeedBean feedBean;

        @Override
        protected void convert(BaseViewHolder holder, Object item, int position) {
            bindGoods(holder, (PersonalCommonFeedBean.ItemInfo) item, position);
        }

        public GoodsAdapter(final PersonalCommonFeedBean feedBean) {
            this.feedBean = feedBean;
        }

        protected void bindGoods(final BaseViewHolder holder, final PersonalCommonFeedBean.ItemInfo item, final int pos) {
            // Cells are square and always a third of (screen width minus 78dp), even in the
            // two-column layout. For example, at 1080px wide and density 3, (1080 - 234) / 3 =
            // 282px.
            int targetWidth = (AppUtil.getScreenWidth(holder.itemView.getContext()) - itemMargin) / 3;
            holder.itemView.getLayoutParams().width = targetWidth;
            holder.itemView.getLayoutParams().height = targetWidth;

            WdImageView imageView = holder.itemView.findViewById(R.id.iv_good_image);
            TextView tvPrice = holder.itemView.findViewById(R.id.tv_good_price);
            TextView tvMore = holder.itemView.findViewById(R.id.tv_more);
            View priceLayout = holder.itemView.findViewById(R.id.ll_price);

            imageView.load(item.itemMainPic);
            // itemPrice is divided by 100 for display. The span makes the currency sign alone
            // 12dp.
            SpannableString spannableString = new SpannableString(String.format("¥%s",
                    NumberParser.parseDivision(item.itemPrice, 100.0)));
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvPrice.setTypeface(AppUtil.getmPriceTypeface());
            // The "+N" overlay appears only at index 8 with a positive moreSize, and the price row
            // is hidden there. The else branch restores the defaults for cells that showed the
            // overlay before.
            if (item.moreSize > 0 && pos == 8) {
                SpannableString moreStr = new SpannableString(String.format("+%s", item.moreSize));
                moreStr.setSpan(new AbsoluteSizeSpan(21, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMore.setText(moreStr);
                tvMore.setTypeface(AppUtil.getWDTypeface(0));
                tvMore.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            } else {
                tvMore.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click choice depends only on moreSize, so the overlay cell opens the
                    // shop and every other cell opens the goods.
                    if (item.moreSize > 0) {
                        openShop(item);
                    } else {
                        openGoods(item);
                    }
                }
            });
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getItemView(R.layout.wdb_homepage_view_good_item, parent));
        }
    }

    /**
     * Offsets each grid cell by its column, found as position % spanCount.
     */
    public class GridSpacingDecoration extends BaseItemDecoration {

        public GridSpacingDecoration(int spanCount, int spacing) {
            super(spanCount, spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With edges, every cell gets outer spacing: left is spacing -
                // column*spacing/spanCount, right is (column+1)*spacing/spanCount, the top is set
                // on the first row only, and the bottom is set on every row.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, each gap totals the full spacing. With spanCount 3 and spacing 9,
                // column 0 gets left 0 and right 6, column 1 gets 3 and 3, and column 2 gets 6 and
                // 0. The top is set on every row except the first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
                Log.d("GridDecoration", "position:" + position + "---column:" + column + "---left:" + outRect.left + "---right:" + outRect.right + "---top:" + outRect.top);
            }
        }
    }

    /**
     * Set in the constructor; told to remove the feed after a successful delete.
     */
    FeedActionListener listener;

    /**
     * Sends feedId and authorId to the delete call. A response with success set removes the card
     * through the listener. A null or unsuccessful response shows a failure toast, and a request
     * failure shows the exception message.
     */
    private void deleteFeed(SellerUpdateFeedModel feedModel) {
        Map<String, String> map = new HashMap<>(2);
        map.put("feedId", feedModel.feed.feedId);
        map.put("authorId", feedModel.feed.authorId);
        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
        api.deleteFeed(map, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus status, DeleteFeedRes deleteFeedRes) {
                if (deleteFeedRes != null && deleteFeedRes.success) {
                    listener.removeFeed(feedModel);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(),"删除失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(),e.getMessage());
            }
        });
    }

    /**
     * The first action is delete for the host and report otherwise; the second action has an empty
     * label. The chosen action is matched against those two labels, and the dialog is dismissed
     * after any click.
     */
    private void showMoreDialog(SellerUpdateFeedModel model) {
        List<BottomAction> actions = new ArrayList<>();
        if (model.isHost) {
            actions.add(new BottomAction("删除", 1));
        } else {
            actions.add(new BottomAction("举报", 1));
        }
        actions.add(new BottomAction("", 2));
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        // Requires the card's view to be hosted in a FragmentActivity, since its context is cast
        // to one.
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                if (action.action == "删除") {
                    deleteFeed(model);
                } else if (action.action == "举报") {
                    openReport(model.feed.feedId, model.feed.authorId);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Appends the feed id and the feed user id as query parameters to the report page address and
     * opens it through Nav.
     */
    private void openReport(String feedId, String uid) {
        StringBuffer urlBuffer = new StringBuffer("https://h5.pre.marketplace.example/m/report-center/index.html#/?businessId=8").append("&feedId=").append(feedId).append("&feedUserId=").append(uid);
        Nav.from(AppUtil.getAppContext()).toUri(urlBuffer.toString());
    }

}
