/*
 * A horizontal strip of search hot-word tags. bindTags stores the card's tracking context and
 * hands the tag strings to the base view, and the overrides here create and fill one
 * HomeTagViewWrapper per position. Tapping a tag sends a click event with that context, then opens
 * a goods search for the tag.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.widget.HomeHorizontalScrollView;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索标签视图
 */
public class CategoryTagsScrollView extends HomeHorizontalScrollView {

    public String pageSource;
    public String positionIndex;
    public String cardType;
    public String catId;
    public int tagCount;

    @Override
    public void bindTagView(View view, Object tag, int position) {
        // The casts assume every tag is a String and every tag view was built by createTagView.
        bindTagWrapper((HomeTagViewWrapper) view, (String) tag, position);
    }

    @Override
    public View createTagView(Context context, int position) {
        return createTagWrapper(context, position);
    }

    public CategoryTagsScrollView(Context context) {
        this(context,null);
    }

    public CategoryTagsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTags(HomeSearchTagsModel tagsModel, String position, String pageSource, String cardType, String catId) {
        // A missing or empty feed returns early, leaving the previous tags and tracking fields in
        // place.
        if (tagsModel == null || tagsModel.feed == null || tagsModel.feed.data == null || tagsModel.feed.data.isEmpty()) return;
        this.pageSource = pageSource;
        this.cardType = cardType;
        this.catId = catId;
        this.positionIndex = position;
        tagCount = tagsModel.feed.data.size();
        super.setDatas(tagsModel.feed.data);
    }

    public HomeTagViewWrapper createTagWrapper(Context context, int position) {
        return new HomeTagViewWrapper(context, position);
    }

    public void bindTagWrapper(HomeTagViewWrapper view, String tag, int position) {
        // A null tag leaves the view without new data or a click listener.
        if (tag == null) return;
        view.setTagData(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClicked(tag, position);
            }
        });
    }

    private void onTagClicked(String tag, int position) {

        Map<String, String> commitMap = new HashMap<>();
        commitMap.put("hotWord", tag);
        commitMap.put("catId", catId);
        commitMap.put("positionIndex", positionIndex);
        commitMap.put("cardType", cardType);
        // The position is sent as text, so position 2 gives "2"; the other fields are those stored
        // by the last bindTags call.
        commitMap.put("levelIndex", "" + position);
        WDUT.commitClickEvent("hotWord", commitMap);

        Map<String, String> args = new HashMap<>();
        args.put("keyword", tag);
        WDBRoute.searchGoods(AppUtil.getAppContext(),null,args);
    }
}
