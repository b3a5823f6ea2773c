/*
 * Supplies the product cards shown with a video. Items are appended through addItems, and
 * setFeedContext supplies the video feed, host fragment and player used when a card is clicked.
 * Each card's margins and width are fixed when its holder is created, from the item count at that
 * moment. A click tracks a video_item event when a feed is set and routes to goods_detail with the
 * product id, plus the video's url, cover and playback state if a feed is set.
 */
package homepage.feed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc : 视频流组件内的goods控件adapter
 */

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.ItemViewHolder> {
    /**
     * The list only grows: addItems appends, and nothing here removes items.
     */
    private List<FeedVideoBean.ItemInfoList> items = new ArrayList<>();

    private int headViewType = 1;
    private int tailViewType = 2;
    private int normalViewType = 0;
    private FeedVideoBean feed;
    private Fragment fragment;
    /**
     * The click handler reads this without a null check whenever feed is non-null, so
     * setFeedContext must pass a player along with any feed.
     */
    private VDPlayerView playerView;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VideoFeedAdapter() {
        super();
    }

    /**
     * The passed list's elements are appended rather than replacing the current ones, and the
     * whole list is redrawn.
     */
    public void addItems(List<FeedVideoBean.ItemInfoList> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setFeedContext(FeedVideoBean feed, Fragment fragment, VDPlayerView playerView) {
        this.feed = feed;
        this.fragment = fragment;
        this.playerView = playerView;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wdb_homepage_vh_video_feed_item, parent, false));
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // A single item gets the head type, so it has the 15dp left margin and no right margin.
        if (viewType == headViewType) {
            params.leftMargin = AppUtil.DensityUtil.dip2px(parent.getContext(), 15f);
        } else if (viewType == tailViewType) {
            params.rightMargin = AppUtil.DensityUtil.dip2px(parent.getContext(), 90);
        }
        int screenWidth = 0;
        // The width reflects the item count when this holder is created. A holder created while
        // there was one item keeps its 240dp width when it is recycled after more items arrive.
        if (items.size() > 1) {
            screenWidth = AppUtil.DensityUtil.dip2px(parent.getContext(), 180);
        } else {
            // 当只有一个item的时候，单独是处理宽度
            screenWidth = AppUtil.DensityUtil.dip2px(parent.getContext(), 240);
        }
        params.width = screenWidth;
        return viewHolder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with one item the tail type never occurs. With two or
        // more items, the last position is tail and the rest are normal.
        int viewType = normalViewType;
        if (position == 0) {
            viewType = headViewType;
        } else if (position == items.size() - 1) {
            viewType = tailViewType;
        }

        return viewType;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private WdImageView pictureView;
        private TextView priceView;
        private TextView buyCountView;
        /**
         * Kept on the holder so the click listener uses the item bound most recently.
         */
        private String itemId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name_tv);
            pictureView = (WdImageView) itemView.findViewById(R.id.item_goods_iv);
            priceView = (TextView) itemView.findViewById(R.id.item_price);
            buyCountView = (TextView) itemView.findViewById(R.id.item_buy_count);
        }

        void bind(final FeedVideoBean.ItemInfoList item) {
            // A null item leaves the previous content and itemId in place.
            if (item == null) {
                return;
            }
            itemId = item.getItemId();
            pictureView.load(item.getItemMainPic());
            nameView.setText(item.getItemName());
            priceView.setText(String.format("¥%s", item.getItemPriceFormat()));
            AppUtil.setTypeface(1, priceView);
            // A buy count of zero hides the label, and any other count shows it again, which
            // matters for recycled holders.
            if (item.getBuyCount() == 0) {
                buyCountView.setVisibility(View.GONE);
            } else {
                buyCountView.setText(String.format("TA买过%s次", item.getBuyCount()));
                buyCountView.setVisibility(View.VISIBLE);
            }

            // Each bind sets a new listener, replacing the one from the previous item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no item id, nothing is tracked or routed.
                    if (TextUtils.isEmpty(itemId)) {
                        return;
                    }

                    if (feed != null) {
                        Map<String, String> itemMap = new HashMap<>(4);
                        itemMap.put("videoId", feed.getVideoId());
                        itemMap.put("itemId", itemId);
                        itemMap.put("spoor", feed.getSpoor());
                        itemMap.put("feedId", String.valueOf(feed.getFeedId()));
                        //点击商品
                        WDUT.trackClickEvent("video_item", itemMap);
                    }

                    Map<String, String> map = new HashMap<>(4);
                    map.put("product_id", itemId);
                    if (feed != null) {
                        map.put("videoUrl", feed.getVideoUrl());
                        map.put("community_video_url", feed.getVideoUrl());
                        map.put("community_video_face_url", feed.getVideoCoverUrl());
                        // The player's current position and playing flag are passed as strings.
                        map.put("community_video_position", String.valueOf(playerView.getCurrentPosition()));
                        map.put("community_video_play_state", Boolean.valueOf(playerView.isPlaying()).toString());
                    }

                    // With a fragment, the route call carries 9000; without one, it routes from
                    // the clicked view's context.
                    if (fragment != null) {
                        RouteUtils.route(fragment, RouteUtils.getRouteURL("goods_detail", map), 9000);
                    } else {
                        RouteUtils.route(view.getContext(), RouteUtils.getRouteURL("goods_detail", map));
                    }
                }
            });
        }

    }
}
