/*
 * Binds a channel card made of an optional header image, an optional background image and a grid
 * of venue tiles in a wrapping Flexbox RecyclerView. inflateData sizes and loads the header and
 * chooses padding by whether a background exists. It then gives the tiles and the per-line maps
 * lineWeight, lineCommon and lineNum to the inner adapter. Each tile holder computes its own width
 * from the screen width, those maps and its weight, and logs a click with a coordinate from
 * getCoordinate. The screen width is cached in mScreenWidth by inflateData and read by the tile
 * holders, so tiles are bound only after inflateData has run.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.DoubleElevenModel;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道卡片
 */

public class HomeDoubleElevenVH extends FeedViewHolder<DoubleElevenModel> {

    private RecyclerView mRecycler;
    private DoubleElevenAdapter mAdapter;
    private WdImageView mBgImg;
    private WdImageView mHeaderImg;
    /**
     * Stays 0 until the first inflateData, which fills it before setData binds any tile.
     */
    private int mScreenWidth = 0;

    public HomeDoubleElevenVH(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        mRecycler = (RecyclerView) contentView.findViewById(R.id.recycler);
        mBgImg = contentView.findViewById(R.id.bg_img);
        mHeaderImg = contentView.findViewById(R.id.header_img);
        // Row direction with wrapping lays tiles left to right and starts a new row when a tile no
        // longer fits. SPACE_BETWEEN spreads leftover width between the tiles of a row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(AppUtil.getAppContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN); //主轴上对齐方式
        mRecycler.setLayoutManager(layoutManager);
        // One adapter lives as long as this holder; each bind only replaces its contents through
        // setData.
        mAdapter = new DoubleElevenAdapter();
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final DoubleElevenModel data) {
        if (data == null || data.feed == null) {
            return;
        }
        setPagePosition(position);
        // The screen width is read once and reused by every later bind of this holder.
        if (mScreenWidth == 0) {
            mScreenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());
        }
        if (!TextUtils.isEmpty(data.feed.titleImg)) {
            mHeaderImg.setVisibility(View.VISIBLE);
            // The ratio from getImageRatio, with 0.56 as its fallback argument, is inverted before
            // use; 0.5 becomes 2.
            float ratio = WDBImageRadioUtils.getImageRatio(data.feed.titleImg, 0.56f);
            mHeaderImg.setAspectRatio(1 / ratio);
            mHeaderImg.load(data.feed.titleImg);
        } else {
            mHeaderImg.setVisibility(View.GONE);
        }
        // A background also decides the tile margins, because hasPadding is passed on to each
        // tile's width calculation.
        boolean hasPadding = false;
        if (!TextUtils.isEmpty(data.feed.bgImg)) {
            hasPadding = true;
        }
        int padding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 8);
        if (hasPadding) {
            mBgImg.load(data.feed.bgImg);
            // With 8 dp as the base, the top padding is half that, 4 dp.
            mRecycler.setPadding(padding, padding / 2, padding, padding);
        } else {
            mBgImg.load("");
            // Without a background the side padding drops to 0, while the top and bottom keep 4 dp
            // and 8 dp.
            mRecycler.setPadding(0, padding / 2, 0, padding);
        }

        if (!TextUtils.isEmpty(data.feed.targetUrl)) {
            mHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("url", data.feed.targetUrl);
                    WDUT.commitClickEvent("head_activity", params);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), data.feed.targetUrl);
                }
            });
        } else {
            mHeaderImg.setOnClickListener(null);
        }

        // An empty tile list hides the grid and the background and returns before setData, so the
        // adapter keeps its earlier, now hidden, tiles.
        if (data.feed.data == null || data.feed.data.isEmpty()) {
            mRecycler.setVisibility(View.GONE);
            mBgImg.setVisibility(View.GONE);
            return;
        } else {
            mAdapter.setData(data.feed.data, data.feed.lineWeight, data.feed.lineCommon, data.feed.lineNum, hasPadding);
            mRecycler.setVisibility(View.VISIBLE);
            mBgImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-static inner class, so its holders can read mScreenWidth and call getCoordinate.
     */
    public class DoubleElevenAdapter extends RecyclerView.Adapter<DoubleElevenVH> {

        private List<DoubleElevenModel.HomeVenueItem> mDataList = new ArrayList<>();
        private Map<Integer, Integer> lineWeight;
        private Map<Integer, Integer> lineCommon;
        private List<Integer> lineNum;
        private boolean hasPadding = false;

        /**
         * The maps and list are kept as references and read again whenever a tile binds. The tiles
         * are copied into mDataList, and every tile is then rebound.
         */
        public void setData(List<DoubleElevenModel.HomeVenueItem> dataList, Map<Integer, Integer> lineWeight, Map<Integer, Integer> lineCommon, List<Integer> lineNum, boolean hasPadding) {
            this.lineWeight = lineWeight;
            this.hasPadding = hasPadding;
            this.lineCommon = lineCommon;
            this.lineNum = lineNum;
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public DoubleElevenVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_double11_item, parent, false);
            return new DoubleElevenVH(view);
        }

        @Override
        public void onBindViewHolder(DoubleElevenVH holder, int position) {
            // Every tile gets the same maps. position is the index in the whole list, not within
            // its line.
            holder.bindData(mDataList.get(position), position, lineWeight, lineCommon, lineNum, hasPadding);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    public class DoubleElevenVH extends RecyclerView.ViewHolder {
        private WdImageView mMainPic;
        private View rootView;
        private DoubleElevenModel.HomeVenueItem mItemData;
        private int mIndex;
        private TextView mTitle;
        private TextView mSubTitle;

        public DoubleElevenVH(View itemView) {
            super(itemView);
            mMainPic = itemView.findViewById(R.id.main_pic);
            rootView = itemView.findViewById(R.id.root_view);
            mTitle = itemView.findViewById(R.id.title);
            mSubTitle = itemView.findViewById(R.id.sub_title);
        }

        public void bindData(final DoubleElevenModel.HomeVenueItem bean,
                             final int index,
                             Map<Integer, Integer> lineWeight,
                             Map<Integer, Integer> lineCommon,
                             final List<Integer> lineNum,
                             boolean hasPadding) {
            if (bean == null) {
                return;
            }
            mIndex = index;
            mItemData = bean;
            final Context mContext = AppUtil.getAppContext();
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Size is set only under Flexbox layout params; otherwise the tile keeps its layout
            // size.
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
                // Outer margin per side: 26 dp with a background, 18 dp without.
                int margin = AppUtil.DensityUtil.dip2px(mContext, hasPadding ? 26 : 18); //一行间隔
                int space = AppUtil.DensityUtil.dip2px(mContext, 4); //同行间隔
                // One column's width: usable width, minus the gaps between the line's lineWeight
                // columns, split evenly. With mScreenWidth 1080, margin 54, space 12 and
                // lineWeight 4, the width is (1080 - 108 - 36) / 4 = 234.
                int cellWith = (mScreenWidth - margin * 2 - (lineWeight.get(bean.line) - 1) * space) / lineWeight.get(bean.line);
                int itemWidth = (cellWith * bean.weight) / lineCommon.get(bean.line);
                // Adds back the gaps the tile spans. Continuing the example, weight 2 and
                // lineCommon 1 give itemWidth 468 and width (2 - 1) * 12 + 468 = 480, which is two
                // columns and one gap. Both divisions are integer divisions.
                flexboxLp.width = ((bean.weight / lineCommon.get(bean.line)) - 1) * space + itemWidth;
                // Every tile has the same height, 0.325 of the usable width whatever its weight;
                // with 972 usable pixels that is 315.
                flexboxLp.height = (int) (0.325f * (mScreenWidth - margin * 2));
            }
            mTitle.setText(mItemData.name);
            if (!TextUtils.isEmpty(mItemData.nameColor)) {
                // Both branches set a color, so a recycled tile never keeps an earlier tile's
                // title color.
                mTitle.setTextColor(HomeUtil.getBgColor(mItemData.nameColor, "#373C43"));
            } else {
                mTitle.setTextColor(mContext.getResources().getColor(R.color.wdb_homepage_black00));
            }
            if (!TextUtils.isEmpty(mItemData.subTitleColor)) {
                mSubTitle.setTextColor(HomeUtil.getBgColor(mItemData.subTitleColor, "#646a7d"));
            } else {
                mSubTitle.setTextColor(mContext.getResources().getColor(R.color.wdb_homepage_black01));
            }
            if (!TextUtils.isEmpty(mItemData.subTitle)) {
                mSubTitle.setText(mItemData.subTitle);
                mSubTitle.setVisibility(View.VISIBLE);
                // mutate() gives this tile its own drawable state, so recoloring it does not
                // change other views that use the same drawable resource.
                GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources()
                        .getDrawable(R.drawable.wdb_homepage_bg_double11_title).mutate();
                if (!TextUtils.isEmpty(mItemData.subTitleBgColor)) {
                    shapeDrawable.setColor(HomeUtil.getBgColor(mItemData.subTitleBgColor));
                } else {
                    // Color 0 is fully transparent, so a subtitle without a configured background
                    // shows none.
                    shapeDrawable.setColor(0);
                }
                mSubTitle.setBackgroundDrawable(shapeDrawable);
            } else {
                mSubTitle.setVisibility(View.GONE);
            }

            mMainPic.load(mItemData.backgroudUrl);
            if (!TextUtils.isEmpty(mItemData.forwardUrl)) {
                mMainPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", mItemData.forwardUrl);
                        // Model lines are passed as line - 1 because getCoordinate counts lines
                        // from 0. index is the tile's position in the whole list.
                        params.put("coordinate", getCoordinate(lineNum, mItemData.line - 1, index));
                        WDUT.commitClickEvent("body_activity", params);
                        HybridClient.toStaticH5(mContext, mItemData.forwardUrl);
                    }
                });
            } else {
                mMainPic.setOnClickListener(null);
            }
        }
    }

    /**
     * 获取ut 坐标点
     */
    public String getCoordinate(List<Integer> lineNum, int position, int index) {
        // Produces "line_offset", where offset is index minus the tile counts of all earlier
        // lines. For lineNum [3, 2, 4], position 1 and index 4, the result is 4 - 3 = 1, giving
        // "1_1".
        StringBuilder stringBuilder = new StringBuilder(position + "_");
        int count = index;
        for (int i = 0; i < lineNum.size(); i++) {
            if (i == position) {
                break;
            }
            count -= lineNum.get(i);
        }
        stringBuilder.append(count);
        return stringBuilder.toString();
    }
}
