/*
 * Serializable wrapper around an LRULinkedHashMap of TagDetailInfo records keyed by Integer.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.homepage.widget.LRULinkedHashMap;

import java.io.Serializable;

/**
 * 本地保存的标签浏览记录，key 为 tagId
 */
public class TagHistoryModel implements Serializable {
    public LRULinkedHashMap<Integer, ShopTagsItemBean.TagDetailInfo> tags;
}
