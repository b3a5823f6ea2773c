/*
 * Binds a grid cell that shows a title, optional subtitle and one main picture. It is sized from
 * the row layout in SudokuParam like the picture cell, but has no item picture or mask. bind
 * stores the parameters before calling bindItem, which returns early without them, and item holds
 * the bound feed bean that the click listener reads later. Only the main picture takes clicks: a
 * non-empty targetUrl sends a click event with a row_column coordinate and opens the URL as a
 * static H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SudokuBaseItem;
import com.jalnelix.android.wdb.homepage.model.SudokuParam;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SudokuTitleViewHolder extends HomeCardViewHolder<SudokuBaseItem> {
    private WdImageView mainPic;
    private View rootView;
    private TextView title;
    private TextView subTitle;
    private SudokuBaseItem.SudokuBaseBean item;
    private SudokuParam param;

    public SudokuTitleViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View view) {
        mainPic = (WdImageView) itemView.findViewById(R.id.main_pic);
        rootView = (View) itemView.findViewById(R.id.root_view);
        title = (TextView) itemView.findViewById(R.id.title);
        subTitle = (TextView) itemView.findViewById(R.id.sub_title);
    }

    @Override
    public void bind(int i, View view, ViewGroup viewGroup, SudokuBaseItem sudokuItem) {
        if (sudokuItem != null&&sudokuItem.feed!=null) {
            param = sudokuItem.sudokuParam;
            bindItem(sudokuItem, i);
        }
    }

    public void bindItem(SudokuBaseItem item, final int pos) {
        if (item == null || param == null) {
            return;
        }
        this.item = item.feed;
        final Context context = AppUtil.getAppContext();
        // Starting margin in dp, 12 when withOutMargin is true; hasPadding adds 11 before
        // conversion to pixels.
        int margin = param.withOutMargin?12:0;
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) params;
            margin = AppUtil.DensityUtil.dip2px(context, param.hasPadding ? margin + 11 : margin);
            int padding = AppUtil.DensityUtil.dip2px(context,7f);
            // Unit width times weight, plus the gaps spanned. For example, screenWidth 720, margin
            // 0, padding 14px, row weight 2, lineCommon 1 and weight 1 give (720 - 14)/2 = 353.
            layoutParams.width = ((param.screenWidth - margin * 2 - (param.lineWeight.get(this.item.line) - 1) * padding)
                    /param.lineWeight.get(this.item.line))*this.item.weight/param.lineCommon.get(this.item.line)+(this.item.weight/param.lineCommon.get(this.item.line)-1)*padding;

            // Heights scale by screenWidth/750; with no height the default gives 720*192/750 =
            // 184px.
            if (this.item.height > 0) {
                layoutParams.height = this.item.height*param.screenWidth/750;
            } else {
                layoutParams.height = param.screenWidth*192/750;
            }
        }

        title.setText(this.item.title);
        // Parsed with a fallback hex passed in; an empty string uses the module's color resource.
        if (!TextUtils.isEmpty(this.item.titleColor)) {//标题颜色
            title.setTextColor(CommonUtil.parseColorOr(this.item.titleColor, "#333333"));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.wdb_homepage_black00));

        }

        if (!TextUtils.isEmpty(this.item.subTitleColor)) {//副标题颜色
            subTitle.setTextColor(CommonUtil.parseColorOr(this.item.subTitleColor, "#666666"));
        } else {
            subTitle.setTextColor(context.getResources().getColor(R.color.wdb_homepage_black01));
        }

        if (!TextUtils.isEmpty(this.item.subTitle)) {//副标题
            subTitle.setText(replaceNewlines(this.item.subTitle));
            subTitle.setVisibility(View.VISIBLE);

            // mutate() so the color set here is not shared with other views using this drawable
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.wdb_homepage_bg_double11_title).mutate();
            if (!TextUtils.isEmpty(this.item.subTitleBgColor)) {//副标题的背景颜色
                gradientDrawable.setColor(CommonUtil.getTagColor(this.item.subTitleBgColor));
            } else {
                // Transparent when no color is given, so a reused cell drops an earlier item's
                // background color.
                gradientDrawable.setColor(Color.TRANSPARENT);
            }
            subTitle.setBackgroundDrawable(gradientDrawable);
        } else {
            subTitle.setVisibility(View.GONE);
        }


        // The main picture loads itemImg without an emptiness check; this cell has no mask image.
        this.mainPic.load(this.item.itemImg);


        if (!TextUtils.isEmpty(this.item.targetUrl)) {
            // pos is fixed at bind time; item and param are read from the fields when clicked.
            mainPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map params = new HashMap();
                    params.put("title", SudokuTitleViewHolder.this.item.title);
                    params.put("url", SudokuTitleViewHolder.this.item.targetUrl);
                    // item.line - 1 is passed as the zero-based row for getCoordinate.
                    String coordinate = getCoordinate(param.lineNum, SudokuTitleViewHolder.this.item.line-1, pos);
                    params.put("coordinate",coordinate);
                    params.put("positionIndex",param.pageIndex);
                    params.put("cardType",param.utId);
                    WDUT.commitClickEvent("body_activity", params);
                    HybridClient.toStaticH5(context, SudokuTitleViewHolder.this.item.targetUrl);
                }
            });
        } else {
            // setOnClickListener(null) leaves the view clickable, so clickable is reset too and
            // the picture stops consuming taps.
            mainPic.setOnClickListener(null);
            mainPic.setClickable(false);
        }
    }

    /**
     * Converts each literal backslash-n pair into a line break; null or empty is returned as is.
     */
    private String replaceNewlines(String content) {
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\\n", "\n");
        }
        return content;
    }

    /**
     * 计算坐标，格式为 行号_行内位置
     *
     * @param line      每行的个数
     * @param lineIndex 在第几行
     * @param pos       在第几个
     */
    public String getCoordinate(List<Integer> line, int lineIndex, int pos) {
        // Subtracts the counts of all rows before lineIndex from pos. For example, line [4, 4],
        // lineIndex 1 and pos 6 give 6 - 4 = 2, so "1_2".
        StringBuilder builder = new StringBuilder(lineIndex+"_");
        for (int i = 0; i < line.size(); i++) {
            if(i!=lineIndex) {
                pos = pos - line.get(i);
            }else {
                break;
            }
        }
        return builder.append(pos).toString();
    }

}
