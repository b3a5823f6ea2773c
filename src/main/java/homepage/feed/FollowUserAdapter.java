/*
 * Shows a follower list made of title rows and user rows. Each item's getTargetType chooses the
 * view type. Type 3 builds a title holder, and every other type builds a user holder sized by the
 * column count and row spacing given at construction. convert casts each item, and bindUserHolder
 * hands it to the matching holder as the model type that holder expects.
 */
package homepage.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BaseFollowUsers;
import com.jalnelix.android.wdb.homepage.model.FollowUserModel;
import com.jalnelix.android.wdb.homepage.model.FollowUsersTitleModel;
import com.jalnelix.android.wdb.homepage.view.RecShopItemViewV2;
import com.jalnelix.android.wdb.homepage.viewholder.FollowUsersTitleHolder;
import com.jalnelix.android.wdb.homepage.viewholder.FollowUserHolder;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * 粉丝
 */
public class FollowUserAdapter extends BaseQuickAdapter<BaseFollowUsers> implements RecShopItemViewV2.OnShopCollectedListener {
    /**
     * Passed unchanged, together with rowSpacing, to every FollowUserHolder.
     */
    private int columnCount;
    private int rowSpacing;

    protected void convert(BaseViewHolder holder, Object item, int position) {
        this.bindUserHolder(holder, (BaseFollowUsers) item, position);
    }

    @Override
    public Object getItem(int i) {
        // Uses the bounds-checked lookup, so a bad index yields null.
        return getUserAt(i);
    }

    public FollowUserAdapter(Context mContext, int columnCount, int rowSpacing) {
        this.mContext = mContext;
        this.columnCount = columnCount;
        this.rowSpacing = rowSpacing;
    }

    public boolean isEmpty() {
        // Returns true for a missing list as well as an empty one.
        return this.mData == null || this.mData.size() == 0;
    }

    public void clearItems() {
        this.mData.clear();
        this.notifyDataSetChanged();
    }

    public BaseFollowUsers getUserAt(int position) {
        return this.mData != null && position >= 0 && position < this.mData.size() ? (BaseFollowUsers) this.mData.get(position) : null;
    }

    @Override
    protected int getDefItemViewType(int i) {
        // Unlike getUserAt, this reads the list directly, so the item at i must exist and be
        // non-null.
        return mData.get(i).getTargetType();
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int type) {
        // type 3 is the title row
        if (type == 3) {
            return new FollowUsersTitleHolder(this.getItemView(R.layout.wdb_homepage_follower_title, viewGroup));
        }

        // The adapter itself is passed to each user holder along with the layout values.
        return new FollowUserHolder(
                this.getItemView(R.layout.wdb_homepage_follower_item, viewGroup),
                this, columnCount, rowSpacing);
    }

    protected void bindUserHolder(BaseViewHolder holder, BaseFollowUsers users, int position) {
        // Each cast assumes the item's target type matched the holder chosen for it: title rows
        // must hold a FollowUsersTitleModel and all other rows a FollowUserModel.
        if (holder instanceof FollowUserHolder) {
            ((FollowUserHolder) holder).bindItem(position, holder.itemView, (ViewGroup) holder.itemView.getParent(), (FollowUserModel) users);
        } else if (holder instanceof FollowUsersTitleHolder) {
            ((FollowUsersTitleHolder) holder).bindItem(position, holder.itemView, (ViewGroup) holder.itemView.getParent(), (FollowUsersTitleModel) users);
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows shift.
        return (long) position;
    }
}
