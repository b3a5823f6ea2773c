/*
 * Shows a short video feed in a RecyclerView, with video cards and full-width title rows chosen by
 * each item's getItemType code. Layout codes are registered in the constructor and read back in
 * onCreateDefViewHolder. updateVideoUrls writes playable URLs from a batch reply into matching
 * PersonalVideoModel items and refreshes only the rows it scanned from the first changed item
 * onward.
 */
package homepage.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BatchVideoUrlBean;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.util.MediaUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeDividerViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.ShortVideoViewHolder;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.Map;

/**
 * feed短视频adapter
 */
public class ShortVideoAdapter extends BaseQuickAdapter<HomeBaseFeedBean>{

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindHolder(baseViewHolder, (HomeBaseFeedBean) o, i);
    }

    @Override
    public Object getItem(int i) {
        return getFeed(i);
    }

    /**
     * Filled by bindLayout in the constructor; code 9999 holds the empty card layout used for
     * unknown types.
     */
    protected SparseIntArray layoutIds;

    public ShortVideoAdapter(Context context){
        mContext = context;
        initLayouts();
        bindLayout(9999, R.layout.wdb_homepage_empty_card);
    }

    private void initLayouts(){
        bindLayout(4103, R.layout.wdb_homepage_shortvideo_video);
        bindLayout(58, R.layout.wdb_homepage_shortvideo_title);
    }

    //是否为空
    public boolean isEmpty() {
        return (mData == null || (mData != null && mData.size() == 0));
    }

    /**
     * Requires mData to exist, since it clears the list in place before refreshing every row.
     */
    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked: any index outside the list, or a missing list, gives null.
     */
    public HomeBaseFeedBean getFeed(int index){
        if(mData!=null && index>=0 && index<mData.size()){
            return mData.get(index);
        }
        return null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType){
            case 4103:
                baseViewHolder = new ShortVideoViewHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            case 58:
                baseViewHolder = new HomeDividerViewHolder(getItemView(layoutIds.get(viewType), parent));
                break;
            // An unlisted code gets a plain holder with the empty card layout, which bindHolder
            // leaves unbound.
            default:
                baseViewHolder = new BaseViewHolder(getItemView(layoutIds.get(9999), parent));
                break;
        }
        // Only title rows (code 58) span the full width; every other holder is set not to.
        setFullSpan(baseViewHolder, viewType==58);
        return baseViewHolder;
    }


    protected void bindLayout(int type, int res){
        if(layoutIds == null){
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, res);
    }

    protected void bindHolder(BaseViewHolder baseViewHolder, HomeBaseFeedBean item, int index){
        if(baseViewHolder instanceof HomeCardViewHolder){
            ((HomeCardViewHolder) baseViewHolder).bindData(index, baseViewHolder.itemView, (ViewGroup) baseViewHolder.itemView.getParent(), item);
        }
    }

    /**
     * The id is the position, so ids shift when items move.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 用批量返回的视频地址更新列表中的视频，最多更新10条
     */
    public void updateVideoUrls(BatchVideoUrlBean bean) {
        // startIndex stays -1 until the first item is updated, which marks whether any refresh is
        // needed.
        int startIndex = -1;
        // Counts down only on an actual update, so at most 10 videos change per call no matter how
        // long the list is.
        int len = 10;
        Map<String ,String> map = bean.parseUrlMap(false);
        if (map.isEmpty()){
            return;
        }
        int i = 0;
        // Stops at the end of the list or after the tenth update. At that point i is one past the
        // last index scanned.
        while (i < mData.size() && len > 0) {
            HomeBaseFeedBean homeBaseFeedBean = mData.get(i);
            if (homeBaseFeedBean instanceof PersonalVideoModel) {
                PersonalVideoModel model = (PersonalVideoModel) homeBaseFeedBean;
                // A video is updated only if its non-empty videoId is a key in the parsed map.
                if (model.feed != null && !TextUtils.isEmpty(model.feed.videoId) && map.containsKey(model.feed.videoId)){
                    if (startIndex == -1){
                        startIndex = i;
                    }
                    model.feed.videoUrl = map.get(model.feed.videoId);
                    // A cover URL is derived from the new video URL only when none is set, so an
                    // existing cover is kept.
                    if (TextUtils.isEmpty(model.feed.coverUrl)){
                        model.feed.coverUrl = MediaUtil.toCoverUrl(model.feed.videoUrl);
                    }
                    len--;
                }
            }
            i++;
        }
        // For example, with updates at positions 2 and 5 in an 8-item list, the loop ends with i =
        // 8. The range then starts at 2 and has 6 items, covering positions 2 to 7.
        if (startIndex != -1) {
            notifyItemRangeChanged(startIndex, i - startIndex);
        }

    }
}
