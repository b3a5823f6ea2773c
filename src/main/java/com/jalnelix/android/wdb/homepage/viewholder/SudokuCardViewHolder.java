/*
 * Binds a grid card in the feed: an optional header above a RecyclerView, drawn over an optional
 * background image. The RecyclerView's flexbox layout wraps items into rows and spreads them with
 * space between. The layout manager and adapter are created once per holder. Each bind sets the
 * paddings and the background, then builds a SudokuParam that both the adapter and the header
 * read. This param carries the position, card type, line maps, line count list, background flag,
 * screen width and margin flag. An empty item list shows only a header, when one is given, and
 * hides the grid and background.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SudokuBaseItem;
import com.jalnelix.android.wdb.homepage.model.SudokuCardModel;
import com.jalnelix.android.wdb.homepage.model.SudokuParam;
import com.jalnelix.android.wdb.homepage.view.SudokuHeader;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.feed.SudokuAdapter;

import java.util.List;
import java.util.Map;

/**
 * 九宫格卡片样式的feed流布局
 */
public class SudokuCardViewHolder extends HomeCardViewHolder<SudokuCardModel> {

    private RecyclerView recyclerView;
    private WdImageView bgImageView;
    private LinearLayout headerContainer;
    /**
     * Zero means not yet read. bindItem fetches the width on the first bind and keeps it for later
     * binds.
     */
    private int screenWidth = 0;

    private SudokuAdapter sudokuAdapter;
    private View sudokuRootView;

    public SudokuCardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler);
        sudokuRootView = rootView.findViewById(R.id.sudoku_root);
        bgImageView = rootView.findViewById(R.id.bg_img);
        headerContainer = rootView.findViewById(R.id.header_container);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(AppUtil.getAppContext());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        manager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        recyclerView.setLayoutManager(manager);
        sudokuAdapter = new SudokuAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(sudokuAdapter);
    }

    @Override
    public void bindItem(int position, View convertView, ViewGroup container, SudokuCardModel model) {
        if(model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        if(screenWidth == 0) {
            screenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());
        }

        // When withOutMargin is true, the root gets 12dp of side padding; otherwise it gets none.
        // Both cases use 5dp at the top and bottom.
        boolean withOutMargin = model.feed.withOutMargin;
        int marginSize = 12;
        int vMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), marginSize);
        int verticalMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5);
        //设置卡片外层间距
        if(withOutMargin) {
            sudokuRootView.setPadding(vMargin, verticalMargin, vMargin, verticalMargin);
        } else {
            sudokuRootView.setPadding(0, verticalMargin, 0, verticalMargin);
        }
        boolean hasBgImg = !TextUtils.isEmpty(model.feed.bgImg);
        // Padding is in pixels, so the halving happens after conversion. At a density of 3, 11dp
        // is 33px, and the top padding with a background is 16px by integer division, with 33px on
        // the sides and bottom. Without a background, the sides drop to 0 and the top is the full
        // 33px.
        int padding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 11);
        if(hasBgImg) {
            bgImageView.load(model.feed.bgImg);
            recyclerView.setPadding(padding, padding / 2, padding, padding);
        } else {
            bgImageView.load("");
            recyclerView.setPadding(0, padding, 0, padding);

        }
        if(model.feed.data != null && !model.feed.data.isEmpty()) {
            bindSudoku(model.feed.headerData, model.feed.data,
                    buildParam(model.feed.lineWeight, model.feed.lineCommon,
                            model.feed.lineNum, hasBgImg, screenWidth, withOutMargin));
            recyclerView.setVisibility(View.VISIBLE);
            bgImageView.setVisibility(View.VISIBLE);
        } else {
            // Here the header is bound whenever headerData is non-null, without the feed check
            // that bindSudoku applies.
            if (model.feed.headerData != null) {
                bindHeader(model.feed.headerData,
                        buildParam(model.feed.lineWeight, model.feed.lineCommon, model.feed.lineNum, hasBgImg, screenWidth, withOutMargin));
            }
            recyclerView.setVisibility(View.GONE);
            bgImageView.setVisibility(View.GONE);
        }
    }

    private void bindSudoku(SudokuBaseItem headerModel, List<SudokuBaseItem> itemModels, SudokuParam param) {
        // A header without feed data is removed, so a recycled holder does not show an earlier
        // header.
        if(headerModel != null && headerModel.feed != null) {
            bindHeader(headerModel, param);
        } else {
            clearHeader();
        }
        sudokuAdapter.setSudokuData(itemModels, param);
    }

    private void bindHeader(SudokuBaseItem headerModel, SudokuParam param) {
        // Old header views are removed before a new SudokuHeader is added, so the container holds
        // at most one header.
        headerContainer.removeAllViews();
        SudokuHeader header = new SudokuHeader(AppUtil.getAppContext());
        header.bindData(headerModel, param);
        //加载头布局
        headerContainer.addView(header);
    }

    private void clearHeader() {
        headerContainer.removeAllViews();
    }

    /**
     * utId takes the card type, and hasPadding follows whether a background image is present. The
     * line maps and list are stored as the references given, not as copies.
     */
    private SudokuParam buildParam(Map<Integer, Integer> lineWeight, Map<Integer, Integer> lineCommon, List<Integer> lineNum,
                                   boolean hasBg, int screenWidth, boolean withOutMargin) {
        SudokuParam param = new SudokuParam();
        param.pageIndex = getPositionIndex();
        param.utId = getCardType();
        param.lineNum = lineNum;
        param.lineWeight = lineWeight;
        param.lineCommon = lineCommon;
        param.hasPadding = hasBg;
        param.screenWidth = screenWidth;
        param.withOutMargin = withOutMargin;
        return param;
    }


}
