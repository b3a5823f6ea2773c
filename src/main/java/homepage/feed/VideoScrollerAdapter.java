package homepage.feed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.lib.vdplayer.MediaPlayerPreloadImpl;
import com.jalnelix.android.lib.vdplayer.player.IMediaPlayer;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.listener.FeedItemListener;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.viewholder.FeedVideoViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.VideoScrollerLiveVH;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Items with source type 2 use the live layout; all others use the video player layout.
 */
public class VideoScrollerAdapter extends BaseQuickAdapter<FeedVideoBean> implements FeedItemListener {

    public interface ItemActionListener {
        void onItemPrimary(int postion);
        void onItemSecondary(int position);
    }
    private ItemActionListener listener;
    private Fragment fragment;
    private int itemWidth;
    private int itemHeight;
    private Map<String, String> extras;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindVideoHolder(holder, (FeedVideoBean) item, position);
    }

    @Override
    public FeedVideoBean getItem(int position) {
        // Positions out of range return null instead of throwing.
        return getFeedBean(position);
    }

    /**
     * Width and height are written directly into layout params, so they are in pixels.
     */
    public VideoScrollerAdapter(int itemWidth, int itemHeight, Map<String, String> extras) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.extras = extras;
    }

    /**
     * The fragment is handed to video holders only when they are created, so it must be set before
     * the first layout.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public FeedVideoBean getFeedBean(int i) {
        if (mData == null || i < 0 || i >= mData.size()) return null;
        return mData.get(i);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A null or out-of-range item falls back to the video type 1.
        FeedVideoBean feedVideoBean = getFeedBean(position);
        if (feedVideoBean == null) {
            return 1;
        }
        return feedVideoBean.getSourceType() == 2 ? 2 : 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_video_scroller_live_item, parent, false);
            return new VideoScrollerLiveVH(root);
        }

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_video_scroller_item, parent, false);
        View container = root.findViewById(R.id.luc_player_view);
        // The player container's layout params must be FrameLayout params, or this cast fails.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        container.setLayoutParams(lp);

        return new FeedVideoViewHolder(root, this, extras, parent, fragment);
    }

    protected void bindVideoHolder(BaseViewHolder baseHolder, final FeedVideoBean bean, final int position) {
        if (baseHolder instanceof FeedVideoViewHolder) {
            FeedVideoViewHolder holder = (FeedVideoViewHolder) baseHolder;
            holder.bindData(position, baseHolder.itemView, (ViewGroup) baseHolder.itemView.getParent(), bean);
            // A new info listener is set on every bind. On info code 17 the next item is
            // preloaded.
            holder.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer player, int what, int extra) {
                    // 收到该播放信息后预加载下一个视频
                    if (what == 17) {
                        preloadNext(position);
                    }
                    return false;
                }
            });
        } else if (baseHolder instanceof VideoScrollerLiveVH) {
            VideoScrollerLiveVH holder = (VideoScrollerLiveVH) baseHolder;
            holder.bindData(position, baseHolder.itemView, (ViewGroup) baseHolder.itemView.getParent(), bean);
        }
    }

    public void bindHeadVideo(BaseViewHolder baseHolder, final FeedVideoBean bean) {
        if (baseHolder instanceof FeedVideoViewHolder) {
            FeedVideoViewHolder holder = (FeedVideoViewHolder) baseHolder;
            holder.bindDataWithParams(0, baseHolder.itemView, (ViewGroup) baseHolder.itemView.getParent(), bean);
            // The head video preloads index 1 right away instead of waiting for a player event.
            preloadNext(0);
        }
    }

    /**
     * Only the single next item is preloaded, and only if it has a video url. Both its normal and
     * F20 urls are passed.
     */
    private void preloadNext(int position) {
        List<FeedVideoBean> feeds = getData();
        if (feeds == null) return;

        int next = position + 1;
        if (next < feeds.size()) {
            FeedVideoBean nextBean = feeds.get(next);
            if (nextBean != null && !TextUtils.isEmpty(nextBean.getVideoUrl())) {
                String connectWifiVideoUrl = nextBean.getVideoUrl();
                String connectNoWifiVideoUrl = nextBean.getVideoUrlF20();
                MediaPlayerPreloadImpl.getInstance().preload(connectWifiVideoUrl, connectNoWifiVideoUrl, mContext);
            }
        }
    }

    public void appendFeeds(List<FeedVideoBean> feeds) {
        try {
            if (mData == null) {
                // mData is created even if feeds turns out to be empty.
                mData = new ArrayList<>();
            }
            if (feeds == null || feeds.size() == 0) return;
            int position = mData.size();
            mData.addAll(feeds);
            // Insertion is signalled at the old size, so existing rows are not rebound.
            notifyItemRangeInserted(position, feeds.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFavor(int position, boolean isFavor, long count) {
        // -1 means no position. An out-of-range index or a null item is swallowed.
        if (position == -1) {
            return;
        }
        try {
            mData.get(position).setFavorCount(count);
            mData.get(position).setIsFavorVideo(isFavor);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void markCollected(int position) {
        // -1 means no position. Any failure is swallowed.
        if (position == -1) {
            return;
        }
        try {
            mData.get(position).setIsCollected(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void triggerPrimary(int position) {
        // The listener is optional; without one, the action is dropped.
        if (listener != null) listener.onItemPrimary(position);
    }

    @Override
    public void triggerSecondary(int position) {
        if (listener != null) listener.onItemSecondary(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it shift.
        return position;
    }
}
