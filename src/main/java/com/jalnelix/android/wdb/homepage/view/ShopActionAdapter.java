/*
 * A RecyclerView adapter for a list of ShopAction rows. Each row's view type is taken directly
 * from the item's type field. Type 2 uses the cancel layout and gets no data binding. Type 1 uses
 * the default layout and is filled by matching the action text to a title, an optional description
 * and an icon. Any other type also gets the default layout but is not bound.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopAction;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class ShopActionAdapter extends BaseQuickAdapter<ShopAction> {

    @Override
    protected void convert(BaseViewHolder helper, Object item, int pos) {
        this.bindItem(helper, (ShopAction)item,pos);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only viewType 2 picks the cancel layout; 1 and every other value fall to the default.
        switch (viewType) {
            default:
                return new BaseViewHolder(getItemView(R.layout.wdb_homepage_shop_action, parent));

            case 2:
                return new BaseViewHolder(getItemView(R.layout.wdb_homepage_shop_action_cancle, parent));
        }
    }

    protected void bindItem(BaseViewHolder helper, ShopAction item, int position) {
        // Recomputes the type from the position rather than from the holder, so it matches what
        // getDefItemViewType returned for creation.
        int itemType = this.getDefItemViewType(position);
        if (itemType == 1) {
            this.bindActionView(helper, item);
        } else if (itemType == 2) {
            this.bindEmptyAction(helper, item);
        }
    }

    /**
     * The action text selects the row's content. An action matching no case changes nothing, and
     * the "关注" case sets no icon, so those rows keep whatever the holder already shows.
     */
    private void bindActionView(BaseViewHolder helper, ShopAction shopAction){
        TextView descTv = helper.itemView.findViewById(R.id.wdb_homepage_des);
        TextView titleTv = helper.itemView.findViewById(R.id.wdb_homepage_title);
        ImageView iconIv = helper.itemView.findViewById(R.id.wdb_homepage_icon);
        switch (shopAction.action){
            case "取消关注":
                iconIv.setImageResource(R.drawable.wdb_homepage_ic_un_collect);
                setTextOrHide(titleTv, "取消关注");
                setDescOrHide(descTv, null);
                break;
            case "关注":
                setTextOrHide(titleTv, "关注");
                setDescOrHide(descTv, null);
                break;
            case "取消屏蔽动态":
                setTextOrHide(titleTv, "取消屏蔽TA的动态");
                setDescOrHide(descTv, null);
                iconIv.setImageResource(R.drawable.wdb_homepage_ic_un_feed_shield);
                break;
            case "屏蔽动态":
                iconIv.setImageResource(R.drawable.wdb_homepage_ic_feed_shield);
                setTextOrHide(titleTv, "屏蔽TA的动态");
                setDescOrHide(descTv, null);
                break;
            case "特别关注":
                iconIv.setImageResource(R.drawable.wdb_homepage_ic_special_collect);
                setTextOrHide(titleTv, "设置特别关注");
                // Only the two special-follow cases show a description; the other cases pass null
                // so the description is hidden.
                setDescOrHide(descTv, "可以第一时间收到TA的上新提醒");
                break;
            case "取消特别关注":
                setTextOrHide(titleTv, "取消特别关注");
                setDescOrHide(descTv, "取消后就不能收到TA的上新提醒了哦");
                iconIv.setImageResource(R.drawable.wdb_homepage_ic_un_special_collect);
                break;
        }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space; any other text makes it
     * visible.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same as setTextOrHide, applied to the description line.
     */
    private void setDescOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows of type 2 show only their layout's static content.
     */
    private void bindEmptyAction(BaseViewHolder helper, ShopAction shopAction){
    }

    /**
     * Reads the type straight from mData, so every item's type must be 1 or 2 to be both given a
     * layout and bound as above.
     */
    @Override
    protected int getDefItemViewType(int position) {
        ShopAction shopAction = mData.get(position);
        return shopAction.type;
    }

}
