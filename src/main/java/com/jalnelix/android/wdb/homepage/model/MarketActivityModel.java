/*
 * Feed bean for a market activity card, nesting feed, then data, then one item; the item carries
 * ids, name, image, prices as longs, sold-out fields and tag lists typed from GuessYouLikeItemNew.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class MarketActivityModel extends HomeBaseFeedBean implements Serializable {
    public MarketActivityBean feed;

    public static class MarketActivityBean implements Serializable {
        public ActivityItem data;
    }

    public static class ActivityItem implements Serializable {
        public String shopRealtionContent;
        public String spoor;
        public String shopId;
        public String itemId;
        public String itemName;
        public String itemSoldoutHidden;
        public String adsk;
        public String imgUrl;
        public long itemOriginPrice;
        public long itemSoldout;
        public long itemPrice;

        public List<GuessYouLikeItemNew.ItemTagInfo> tagList;// 新标签信息，加入光环等身份标识
        public List<GuessYouLikeItemNew.CommonTagInfo> commonTagList;//普通的标签信息
        public GuessYouLikeItemNew.ExperienceInfo buyerExperienceInfo;//买家厅主体验类型

        /**
         * Only itemPrice is formatted here: it goes with divisor 100.0 to
         * NumberParser.parseDivision and that string is returned; itemOriginPrice has no formatter
         * in this class.
         */
        public String getFormatShowPrice() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }
    }
}
