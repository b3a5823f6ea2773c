/*
 * Lays out sudoku items, using each item's frontType directly as its view type. Type 8192 gets
 * SudokuPicViewHolder with the sudoku item layout, and 8193 gets SudokuTitleViewHolder with the
 * double11 layout. Any other type gets a plain holder over the empty card stored under key 9999.
 * The SudokuParam given to setSudokuData is written into each item as it is bound.
 */
package homepage.feed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SudokuBaseItem;
import com.jalnelix.android.wdb.homepage.model.SudokuParam;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SudokuPicViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SudokuTitleViewHolder;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class SudokuAdapter extends BaseQuickAdapter<SudokuBaseItem> {

    /**
     * View type to layout id, created by the first registerLayout call.
     */
    protected SparseIntArray layoutIds;
    private SudokuParam param;

    public SudokuAdapter(Context context) {
        this.mContext = context;
        initLayouts();
        registerLayout(9999, R.layout.wdb_homepage_empty_card);
    }

    private void initLayouts() {
        registerLayout(8192, R.layout.wdb_homepage_sudoku_item);
        registerLayout(8193, R.layout.wdb_homepage_double11_item);
    }

    @Override
    public SudokuBaseItem getItem(int position) {
        return getSudokuItem(position);
    }


    /**
     * The param is stored before setNewData, so the binds that follow already see it.
     */
    public void setSudokuData(List<SudokuBaseItem> data, SudokuParam param) {
        this.param = param;
        super.setNewData(data);
    }

    public SudokuBaseItem getSudokuItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return ((SudokuBaseItem) mData.get(position)).frontType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 8192:
                return new SudokuPicViewHolder(getItemView(layoutIds.get(viewType), parent));
            case 8193:
                return new SudokuTitleViewHolder(getItemView(layoutIds.get(viewType), parent));
            // Unknown types fall back to the 9999 empty layout; the plain holder is never bound.
            default:
                return new BaseViewHolder(getItemView(layoutIds.get(9999), parent));
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindHolder(baseViewHolder, (SudokuBaseItem) o, i);
    }

    protected void registerLayout(int type, int layoutId) {
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, layoutId);
    }

    /**
     * Writes the shared param into the item on every bind. Holders that are not HomeCardViewHolder
     * are skipped.
     */
    protected void bindHolder(BaseViewHolder holder, SudokuBaseItem feed, int pos) {
        if (holder instanceof HomeCardViewHolder) {
            feed.sudokuParam = param;
            HomeCardViewHolder viewHolder = (HomeCardViewHolder) holder;
            viewHolder.bindData(pos, holder.itemView, (ViewGroup) holder.itemView.getParent(), feed);
        }
    }

    /**
     * Ids are positions, so they shift when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
