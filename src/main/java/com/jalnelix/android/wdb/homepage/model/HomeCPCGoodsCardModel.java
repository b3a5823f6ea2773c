/*
 * Feed card for branded CPC goods: a title, a target link and item entries that reuse
 * TagCPCItemsBean.CPCItemBean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页CPC-品牌商品卡片类型
 */
public class HomeCPCGoodsCardModel extends HomeBaseFeedBean implements Serializable {

    public CPCGoodsCardBean feed;

    /**
     * A non-static inner class, so each instance needs an enclosing card model.
     */
    public class CPCGoodsCardBean implements Serializable {
        public String title;
        public String targetUrl;
        public List<TagCPCItemsBean.CPCItemBean> data;
    }
}
