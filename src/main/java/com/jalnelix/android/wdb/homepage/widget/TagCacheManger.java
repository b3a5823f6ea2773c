/*
 * Keeps a per-user tag history in an in-memory map, saved as JSON to a file named by a prefix plus
 * the user id. saveTagHistory stamps a tag and rewrites the whole file. getHistory first reloads
 * that user's file, resetting the map when the user changes, and returns the entries in reverse
 * map order. At most once per day, tracked by a separate stored timestamp, entries older than a
 * day may get a random newShopCount.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.text.TextUtils;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.homepage.model.TagHistoryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TagCacheManger {
    private static final byte  MAX_SIZE = 8;
    private static final String TAG_HISTORY_PATH = "tag_history_";

    private static final String TAG_HISTORY_REFRESH_TIME = "tag_history_refresh_time";
    /**
     * 86,400,000 ms, one day; serves both as the refresh window and as the minimum age before an
     * entry's count is refreshed.
     */
    public static final long TAG_STAY_TIME = 1000 * 60 * 60 * 24 ;

    private static volatile TagCacheManger cacheAgent;
    private LRULinkedHashMap<Integer, ShopTagsItemBean.TagDetailInfo> mTags;
    private String currentUser;


    private TagCacheManger(){
        mTags = new LRULinkedHashMap<>();
    }

    public static TagCacheManger getInstance() {
        if (cacheAgent == null) {
            synchronized (TagCacheManger.class) {
                cacheAgent = new TagCacheManger();
            }
        }
        return cacheAgent;
    }

    public void saveTagHistory(ShopTagsItemBean.TagDetailInfo tag, int shopCount, String uid) {
        try {
            if (tag == null) {
                return;
            }
            // A non-numeric tagId throws here and the empty catch ends the call with nothing
            // stored; an existing id is replaced by this tag.
            int tagId = Integer.parseInt(tag.tagId);
            tag.timeStamp = System.currentTimeMillis();
            tag.lastShopCount = shopCount;
            mTags.put(tagId, tag);
            TagHistoryModel model = new TagHistoryModel();
            model.tags = mTags;
            String json = FastJsonUtil.toJson(model);
            // The whole map, not just this tag, is serialized on every save.
            FileUtil.saveString(AppUtil.getAppContext(), TAG_HISTORY_PATH + uid, json);
        } catch (Exception e) {
        }
    }

    private boolean getTag(int tagId) {
        if (mTags == null) {
            return false;
        }
        return mTags.containsKey(tagId);
    }


    public List<ShopTagsItemBean.TagDetailInfo> getHistory(String uid) {
        List<ShopTagsItemBean.TagDetailInfo> tempList = new ArrayList<>();
        initHistory(uid);
        if (mTags != null && !mTags.isEmpty()) {
            Iterator<Map.Entry<Integer, ShopTagsItemBean.TagDetailInfo>> iter = mTags.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                ShopTagsItemBean.TagDetailInfo bean = (ShopTagsItemBean.TagDetailInfo) entry.getValue();
                if (tempList.isEmpty()) {
                    tempList.add(bean);
                    continue;
                }
                // Each later entry goes to the front, so map order A, B, C yields [C, B, A].
                tempList.add(0, bean);
            }
            tempList = getUpdateHistory(tempList);
        }

        return tempList;
    }

    /*
     * 根据上次刷新时间戳,刷新newShopCount值
     */
    private List<ShopTagsItemBean.TagDetailInfo> getUpdateHistory(List<ShopTagsItemBean.TagDetailInfo> tempList) {
        long currentTimeStamp = System.currentTimeMillis();
        Random random = new Random();
        // needUpdate stores the current time whenever it returns true, so this block runs at most
        // once until a day has passed.
        if (TagCacheManger.getInstance().needUpdate()) {
            for (ShopTagsItemBean.TagDetailInfo info : tempList) {
                if (currentTimeStamp - info.timeStamp < TAG_STAY_TIME) {
                    continue;
                }
                // Only values 0 to 2 out of 0 to 4 proceed, so about three in five stale entries
                // change.
                int rand = random.nextInt(5);
                if (rand <= 2) {
                    if (info.lastShopCount < 5) {
                        info.newShopCount = 0;

                    } else {
                        // With lastShopCount 12, range is 7 and the count falls in 5 to 11. With
                        // 30, the cap of 20 gives 5 to 19. With exactly 5, range is 0 and the
                        // count is 5.
                        int range = Math.min(info.lastShopCount, 20) - 5;
                        info.newShopCount = range > 0 ? random.nextInt(range) + 5 : 5;
                    }
                    // These objects are the map's own values, but changes reach the file only
                    // through a later saveTagHistory.
                    info.timeStamp = currentTimeStamp;
                }
            }
        }
        return tempList;
    }


    private void initHistory(String uid) {
        // Only a switch to a different user drops the old map; on the first call the existing map
        // is kept if no file is found.
        if(!TextUtils.isEmpty(currentUser) && !currentUser.equals(uid)){
            mTags = new LRULinkedHashMap<>();
        }
        currentUser = uid;
        TagHistoryModel model = null;
        String json = FileUtil.loadString(AppUtil.getAppContext(), TAG_HISTORY_PATH + uid);
        if (!TextUtils.isEmpty(json)) {
            model = FastJsonUtil.fromJson(json, TagHistoryModel.class);
        }
        if (model != null) {
            // A loaded file replaces the map wholesale.
            mTags = model.tags;
        }

    }


    public boolean needUpdate() {
        try {
            long lastTimeStamp = FileUtil.loadLong(AppUtil.getAppContext(), TAG_HISTORY_REFRESH_TIME);
            long currentTimeStamp = System.currentTimeMillis();
            // Only a nonzero stored time less than a day old returns false; any other case,
            // including a load exception, restamps the time and returns true.
            if (lastTimeStamp != 0 && currentTimeStamp - lastTimeStamp < TAG_STAY_TIME) {
                return false;
            }
        } catch (Exception e) {
        }
        updateRefreshTime();
        return true;
    }

    public void updateRefreshTime() {
        FileUtil.saveLong(AppUtil.getAppContext(), TAG_HISTORY_REFRESH_TIME, System.currentTimeMillis());
    }
}
