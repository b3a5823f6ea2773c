/*
 * Shows ShopTagsItemBean.TagDetailInfo entries in a BaseAdapter list, recycling row views through
 * a cached holder; a tap opens the tag detail route and commits a click event.
 */
package com.jalnelix.android.wdb.homepage.adapter;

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

public class TagHistoryAdapter extends BaseAdapter {
     private List<ShopTagsItemBean.TagDetailInfo> mData;
     private LayoutInflater mInflater;
     private Context mContext;


     public TagHistoryAdapter(Context context) {
          mInflater = LayoutInflater.from(context);
          mContext = context;
     }

     /**
      * city is read by the click handler when a row is tapped, so the latest setData value is the
      * one routed.
      */
     public void setData(List<ShopTagsItemBean.TagDetailInfo> datalist, String city) {
          this.mData = datalist;
          this.city = city;
          notifyDataSetChanged();
     }

     public Object getItem(int i) {
          return mData.get(i);
     }

     public long getItemId(int i) {
          return i;
     }

     /**
      * A null list counts as empty, so no rows show before setData.
      */
     public int getCount() {
          return (mData == null) ? 0 : mData.size();
     }

     @Override
     public View getView(final int i, View convertView, ViewGroup viewGroup) {
          final TagHistoryVH holder;
          if (convertView == null) {
               convertView = mInflater.inflate(R.layout.wdb_homepage_tag_history_item, null);
               holder = new TagHistoryVH();
               convertView.setTag(holder);
               holder.tagImg = (WdImageView) convertView.findViewById(R.id.tag_bg);
               holder.tagTv = (TextView) convertView.findViewById(R.id.tag_name);
               holder.recTv = (TextView) convertView.findViewById(R.id.reason);
          } else {
               holder = (TagHistoryVH) convertView.getTag();
          }
          final ShopTagsItemBean.TagDetailInfo tagInfo = mData.get(i);
          holder.tagImg.load(tagInfo.tagImage);
          holder.tagTv.setText("#" + tagInfo.tag);
          // The count line shows only for a positive newShopCount; otherwise GONE removes its
          // space.
          if (tagInfo.newShopCount > 0) {
               holder.recTv.setVisibility(View.VISIBLE);
               holder.recTv.setText("新来了" + tagInfo.newShopCount + "家店");
          } else {
               holder.recTv.setVisibility(View.GONE);
          }

          final TagHistoryVH vh = holder;
          convertView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Only this view changes, so rebinding shows the line again while newShopCount
                    // stays positive.
                    vh.recTv.setVisibility(View.GONE);
                    try {
                         Bundle bundle = new Bundle();
                         bundle.putString("tagName", tagInfo.tag);
                         bundle.putString("tagId", tagInfo.tagId);
                         bundle.putInt("cityWide", Integer.valueOf(tagInfo.cityWide));
                         bundle.putString("city", city);
                         WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);

                         // Records the tag id, its new-shop count and the row index i as
                         // levelIndex.
                         Map<String, String> params = new HashMap<>();
                         params.put("tagId", tagInfo.tagId);
                         params.put("newsNumber", "" + tagInfo.newShopCount);
                         params.put("levelIndex", i + "");
                         WDUT.commitClickEvent("tag_footprint_tag", params);
                    } catch (Exception e) {
                    }
               }
          });

          return convertView;
     }

     private String city;

     private static class TagHistoryVH {
          WdImageView tagImg;
          TextView tagTv;
          TextView recTv;
     }
}
