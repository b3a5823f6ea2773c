/*
 * Binds a promotional card made of an optional header image, an optional background image and a
 * wrapping flexbox grid of venue tiles. bindData caches the screen width, sets up the header,
 * background and grid padding, then passes the venues and per-line weight data to VenueAdapter.
 * Each VenueViewHolder sizes its tile from its line's total weight, that line's common divisor and
 * the screen width, then styles the title and subtitle tag. On a tap it tracks a click carrying a
 * line_column coordinate from buildCoordinate before opening the forward URL. The inner classes
 * share the outer holder's screenWidth, position index and card type.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.DoubleElevenModel;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName    : DoubleElevenHolder
 * Description  : 双11活动卡片
 */

public class DoubleElevenHolder extends HomeCardViewHolder<DoubleElevenModel> {

    private WdImageView bgImage;                // 背景图片
    private WdImageView headerImage;            // 头图
    private RecyclerView recyclerView;          // 场馆集合
    private VenueAdapter adapter;               // 场馆适配器
    /**
     * Cached on the first bind and reused by every VenueViewHolder to compute tile widths and
     * heights. Stays 0 until bindData runs.
     */
    private int screenWidth = 0;                // 屏幕宽度

    public DoubleElevenHolder(View view) {
        super(view);
        initViews(view);
    }

    public void initViews(View view) {
        this.recyclerView = view.findViewById(R.id.recycler);
        this.bgImage = view.findViewById(R.id.bg_img);
        this.headerImage = view.findViewById(R.id.header_img);
        // A wrapping flexbox layout places the venue tiles row by row. Each tile's width is set
        // explicitly in VenueViewHolder.bind.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(AppUtil.getAppContext());
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(4);
        flexboxLayoutManager.setJustifyContent(3);
        this.recyclerView.setLayoutManager(flexboxLayoutManager);
        this.adapter = new VenueAdapter();
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(final int position, View itemView, ViewGroup parent, final DoubleElevenModel model) {
        // A null model or feed returns before anything is rebound, leaving the previous card's
        // content in a reused holder.
        if (model == null || model.feed == null) {
            return;
        }
        // 保存列表位置信息
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        // Read only once per holder; later binds reuse the cached value.
        if (screenWidth == 0) {
            screenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());
        }
        // 是否有头图
        if (!TextUtils.isEmpty(model.feed.titleImg)) {
            this.headerImage.setVisibility(View.VISIBLE);
            this.headerImage.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(model.feed.titleImg, 0.56f));
            this.headerImage.load(model.feed.titleImg);
        } else {
            this.headerImage.setVisibility(View.GONE);
        }
        // 背景图
        boolean hasBgImage = !TextUtils.isEmpty(model.feed.bgImg);
        // With a background image, the venue grid is inset 7 dp on all sides. Without one, only
        // the top and bottom are padded. The same flag later picks the wider tile margin in
        // VenueViewHolder.bind.
        int padding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 7f);
        if (hasBgImage) {
            this.bgImage.load(model.feed.bgImg);
            this.recyclerView.setPadding(padding, padding, padding, padding);
        } else {
            this.bgImage.load("");
            this.recyclerView.setPadding(0, padding, 0, padding);
        }
        // 头图点击事件
        if (!TextUtils.isEmpty(model.feed.targetUrl)) {
            this.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("actionName", "rs_banner");
                    trackMap.put("url", model.feed.targetUrl);
                    trackMap.put("positionIndex", getPositionIndex());
                    trackMap.put("cardType", getCardType());
                    WDUT.commitClickEvent("head_activity", trackMap);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
                }
            });
        } else {
            this.headerImage.setOnClickListener(null);
        }
        // 双十一场馆
        if (model.feed.data == null || model.feed.data.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            this.bgImage.setVisibility(View.GONE);
        } else {
            this.adapter.setData(model.feed.data, model.feed.lineWeight, model.feed.lineCommon, model.feed.lineNum, hasBgImage);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.bgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 适配器
     */
    public class VenueAdapter extends RecyclerView.Adapter<VenueViewHolder> {

        private List<DoubleElevenModel.HomeVenueItem> items = new ArrayList<>();    // 场馆集合
        /**
         * The two maps are keyed by an item's line number and come straight from the feed. Every
         * bind reads them to size tiles, and the per-line counts are used for click coordinates.
         */
        private Map<Integer, Integer> lineWeightMap;                                // 行与该行权重之和的映射
        private Map<Integer, Integer> lineCommonMap;                                // 行与该行权重公约数的映射
        private List<Integer> lineNumList;                                          // 每行的场馆个数
        private boolean hasBgImage = false;                                         // 是否有背景

        /**
         * Replaces all items and redraws every row. datas must be non-null; bindData checks this
         * before calling.
         */
        public void setData(List<DoubleElevenModel.HomeVenueItem> datas, Map<Integer, Integer> lineWeightMap, Map<Integer, Integer> lineCommonMap, List<Integer> lineNumList, boolean hasBgImage) {
            this.lineWeightMap = lineWeightMap;
            this.hasBgImage = hasBgImage;
            this.lineCommonMap = lineCommonMap;
            this.lineNumList = lineNumList;
            this.items.clear();
            this.items.addAll(datas);
            this.notifyDataSetChanged();
        }

        @Override
        public VenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VenueViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Every venue uses the same item layout, so viewType is not consulted.
         */
        public VenueViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_double11_item, parent, false);
            return new VenueViewHolder(view);
        }

        public void bindItemHolder(VenueViewHolder holder, int position) {
            holder.bind(this.items.get(position), position, this.lineWeightMap, this.lineCommonMap, this.lineNumList, this.hasBgImage);
        }
    }

    /**
     * 场馆样式
     */
    public class VenueViewHolder extends RecyclerView.ViewHolder {
        private View rootView;                  // 根布局
        private TextView titleView;             // 标题
        private TextView subTitleView;          // 标签
        private WdImageView mainPic;            // 内容图片
        /**
         * item and position hold the venue bound most recently. The click listener reads item
         * through this field.
         */
        private DoubleElevenModel.HomeVenueItem item;     // 子元素信息
        private int position;                   // 位置

        public VenueViewHolder(View itemView) {
            super(itemView);
            this.mainPic = itemView.findViewById(R.id.main_pic);
            this.rootView = itemView.findViewById(R.id.root_view);
            this.titleView = itemView.findViewById(R.id.title);
            this.subTitleView = itemView.findViewById(R.id.sub_title);
        }

        public void bind(final DoubleElevenModel.HomeVenueItem item, final int position, final Map<Integer, Integer> lineWeightMap, final Map<Integer, Integer> lineCommonMap, final List<Integer> lineNumList, boolean hasBgImage) {
            if (item == null) {
                return;
            }
            this.position = position;
            this.item = item;
            final Context context = AppUtil.getAppContext();
            ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
            // Tiles are resized only when the root view carries flexbox layout params; otherwise
            // the size from the layout file stands.
            if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                FlexboxLayoutManager.LayoutParams params = (FlexboxLayoutManager.LayoutParams) layoutParams;
                // The margin is 19 dp per side with a background image and 12 dp without,
                // converted to pixels. padding is the 7 dp gap between tiles.
                int margin = hasBgImage ? 19 : 12;
                margin = AppUtil.DensityUtil.dip2px(context, margin);
                int padding = AppUtil.DensityUtil.dip2px(context, 7);
                // A line of total weight S is split into S equal slots after removing both margins
                // and the S-1 gaps. A tile of weight w spans w/C slots plus the gaps between them,
                // where C is the line's common divisor. Example with a 1080 px screen, margin 36,
                // padding 21, S 3 and C 1: a weight-1 tile gets (1080-72-42)/3 = 322 px, and a
                // weight-2 tile gets 644+21 = 665 px. Integer division rounds down at each step,
                // and both maps need an entry for item.line.
                params.width = (screenWidth - margin * 2 - padding * (lineWeightMap.get(item.line) - 1)) / lineWeightMap.get(item.line) * item.weight / lineCommonMap.get(item.line) + padding * (item.weight / lineCommonMap.get(item.line) - 1);
                // Height is given in units of a 750-wide design and scaled to the screen, with 192
                // as the default. On a 1080 px screen the default gives 1080*192/750 = 276 px.
                if (item.height > 0) {
                    params.height = screenWidth * item.height / 750;
                } else {
                    params.height = screenWidth * 192 / 750;
                }
            }
            this.titleView.setText(this.item.name);
            // An empty colour string uses the resource colour instead of going through
            // parseColorOr.
            if (!TextUtils.isEmpty(this.item.nameColor)) {
                this.titleView.setTextColor(CommonUtil.parseColorOr(this.item.nameColor, "#333333"));
            } else {
                this.titleView.setTextColor(context.getResources().getColor(R.color.wdb_homepage_black00));
            }
            if (!TextUtils.isEmpty(this.item.subTitleColor)) {
                this.subTitleView.setTextColor(CommonUtil.parseColorOr(this.item.subTitleColor, "#666666"));
            } else {
                this.subTitleView.setTextColor(context.getResources().getColor(R.color.wdb_homepage_black01));
            }
            // An empty subtitle hides the tag. Otherwise the tag background is recoloured, and it
            // is transparent when no colour is given.
            if (!TextUtils.isEmpty(this.item.subTitle)) {
                this.subTitleView.setText(formatText(this.item.subTitle));
                this.subTitleView.setVisibility(View.VISIBLE);
                // mutate 后再改色，避免共享的 drawable 状态被所有条目一起修改
                GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.wdb_homepage_bg_double11_title).mutate();
                if (!TextUtils.isEmpty(this.item.subTitleBgColor)) {
                    shape.setColor(CommonUtil.getTagColor(this.item.subTitleBgColor));
                } else {
                    shape.setColor(Color.TRANSPARENT);
                }
                this.subTitleView.setBackgroundDrawable(shape);
            } else {
                this.subTitleView.setVisibility(View.GONE);
            }
            this.mainPic.load(this.item.backgroudUrl);
            // The listener is cleared when there is no forward URL, so a recycled tile cannot open
            // the previous venue.
            if (!TextUtils.isEmpty(this.item.forwardUrl)) {
                this.mainPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> trackMap = new HashMap<>();
                        trackMap.put("title", VenueViewHolder.this.item.name);
                        trackMap.put("url", VenueViewHolder.this.item.forwardUrl);
                        // Lines are numbered from 1 in the data, so line - 1 gives buildCoordinate
                        // its zero-based index. position is the flat adapter position captured at
                        // bind time.
                        trackMap.put("coordinate", buildCoordinate(lineNumList, VenueViewHolder.this.item.line - 1, position));
                        trackMap.put("positionIndex", getPositionIndex());
                        trackMap.put("cardType", getCardType());
                        WDUT.commitClickEvent("body_activity", trackMap);
                        HybridClient.toStaticH5(context, VenueViewHolder.this.item.forwardUrl);
                    }
                });
            } else {
                this.mainPic.setOnClickListener(null);
            }
        }
    }

    // 格式化
    private String formatText(String subTitle) {
        // Turns each literal backslash-n pair from the feed into a real newline, so the tag text
        // can span lines. Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitle = subTitle.replace("\\n", "\n");
        }
        return subTitle;
    }

    // 构造坐标
    public String buildCoordinate(List<Integer> lineNumList, int line, int position) {
        StringBuilder coordinateBuilder = new StringBuilder(line + "_");
        for (int i = 0; i < lineNumList.size(); i++) {
            if (i == line) {
                break;
            }
            position = position - lineNumList.get(i);
        }
        coordinateBuilder.append(position);
        return coordinateBuilder.toString();
    }
}
