/*
 * Process-wide singleton that routes per-user tag history reads and writes through TagCacheManger
 * and tracks which user's records were last loaded. Both methods are synchronized, so the
 * load-then-write inside a save runs with no other call in between.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.text.TextUtils;

import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签浏览记录：按登录用户分别保存在本地（TagCacheManger）
 */
public class TagHistoryHelper {

    private static volatile TagHistoryHelper instance;

    /** TagCacheManger 当前内存中的记录属于哪个用户 */
    private String loadedUser;

    private TagHistoryHelper() {
    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static TagHistoryHelper getInstance() {
        if (instance == null) {
            synchronized (TagHistoryHelper.class) {
                if (instance == null) {
                    instance = new TagHistoryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 读取用户的标签浏览记录，最近浏览的在前
     */
    public synchronized List<ShopTagsItemBean.TagDetailInfo> getTagHistory(String userId) {
        if (TextUtils.isEmpty(userId)) {//未登录没有浏览记录
            // Returns a fresh empty list for no user and leaves loadedUser unchanged.
            return new ArrayList<>();
        }
        loadedUser = userId;
        return TagCacheManger.getInstance().getHistory(userId);
    }

    /**
     * 记录一次标签浏览
     *
     * @param shopCount 本次看到的店铺数
     */
    public synchronized void saveTagHistory(ShopTagsItemBean.TagDetailInfo tag, int shopCount, String userId) {
        if (tag == null || TextUtils.isEmpty(userId)) {//未登录不记录
            return;
        }
        // A save for a user other than the last one read loads that user's history first, which
        // also records them as loadedUser.
        if (!userId.equals(loadedUser)) {//先载入该用户的记录，免得把别的用户的记录存到他名下
            getTagHistory(userId);
        }
        TagCacheManger.getInstance().saveTagHistory(tag, shopCount, userId);
    }
}
