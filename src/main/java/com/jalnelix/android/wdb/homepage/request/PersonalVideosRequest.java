/*
 * Serializable request body for a personal page: user and tab pick the content, page and limit
 * pick the slice, and two flags ask for header and video detail data. Each field has a setter that
 * only assigns it.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 个人主页的请求体 (ares/seller.getPersonalPage)
 */
public class PersonalVideosRequest implements Serializable {
    public String userId;
    public int tabId;
    public int page;
    public int limit;
    public boolean withHeadCard;        // 是否带回头部信息
    public boolean withVideoDetail;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setWithHeadCard(boolean withHeadCard) {
        this.withHeadCard = withHeadCard;
    }

    public void setWithVideoDetail(boolean withVideoDetail) {
        this.withVideoDetail = withVideoDetail;
    }
}
