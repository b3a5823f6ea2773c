/*
 * Shows a list of previously visited shop tags, each with its image, a '#'-prefixed name and, when
 * the tag has new shops, a badge giving their count. setData replaces the list and city and
 * refreshes the view. getView reuses rows through a holder stored in the view's tag, and a row
 * click hides the badge, opens the tag detail screen with the tag and city and records a click
 * event.
 */
package homepage.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagHistoryAdapter  extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<ShopTagsItemBean.TagDetailInfo> tags;
    private String city;

    public TagHistoryAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    /**
     * Replaces both the tag list and the city passed on to the detail screen, then redraws; a null
     * list shows no rows.
     */
    public void setData(List<ShopTagsItemBean.TagDetailInfo> d, String c) {
        tags = d;
        city = c;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0:tags.size();
    }

    /**
     * Assumes data has been set; with a null list this throws.
     */
    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New rows are inflated without a parent and keep their holder in the view tag; recycled rows
     * take it back, so all three child views are looked up only once per row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TagViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.wdb_homepage_tag_history_item, null);
            holder = new TagViewHolder();
            holder.tagImage = (WdImageView) view.findViewById(R.id.tag_bg);
            holder.tagName = (TextView) view.findViewById(R.id.tag_name);
            holder.reasonText = (TextView)view.findViewById(R.id.reason);
            view.setTag(holder);
        } else
            holder = (TagViewHolder) view.getTag();

        final ShopTagsItemBean.TagDetailInfo tagInfo = tags.get(position);
        holder.tagImage.load(tagInfo.tagImage);
        holder.tagName.setText("#" + tagInfo.tag);

        // The badge appears only for a positive new-shop count and is hidden otherwise, so a
        // recycled row never keeps a stale badge.
        if (tagInfo.newShopCount > 0) {
            holder.reasonText.setVisibility(View.VISIBLE);
            holder.reasonText.setText("新来了" + tagInfo.newShopCount + "家店");
        } else {
            holder.reasonText.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden locally on tap; the tag's count itself is not changed.
                holder.reasonText.setVisibility(View.GONE);
                try {
                    Bundle args = new Bundle();
                    args.putString("tagName", tagInfo.tag);
                    args.putString("tagId", tagInfo.tagId);
                    // cityWide is parsed from text; a value that is not an integer throws here,
                    // the catch swallows it, and neither navigation nor tracking happens.
                    args.putInt("cityWide", Integer.valueOf(tagInfo.cityWide));
                    args.putString("city", city);
                    WDBRoute.shopTagDetail(AppUtil.getAppContext(), args);

                    Map<String, String> params = new HashMap<>();
                    params.put("tagId", tagInfo.tagId);
                    params.put("newsNumber", "" + tagInfo.newShopCount);
                    // levelIndex records the row's position in the list, starting from 0.
                    params.put("levelIndex", "" + position);
                    WDUT.commitClickEvent("tag_footprint_tag",params);
                } catch (Exception e) {}
            }
        });
        return view;
    }

    private static class TagViewHolder {
        WdImageView tagImage;
        TextView tagName;
        TextView reasonText;
    }
}
