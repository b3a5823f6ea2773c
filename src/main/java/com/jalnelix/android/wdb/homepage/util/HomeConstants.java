/*
 * Holds string keys and one int code shared across the homepage module; the string values are the
 * contract, so renaming a value changes what any reader keyed on the old text finds.
 */
package com.jalnelix.android.wdb.homepage.util;

public class HomeConstants {
	public static final String SHOP_TAGS = "tagName";//店铺分类小框的key
    public static final String KEY_IMAGE_ITEMS = "imgs";// 当点击图片时的key

    public static final String FEED_BABY_DZ = "follow_tw_zan";
    public static final String FEED_BABY_SHARE = "follow_tw_share";
    public static final String FEED_BABY_UNCOLLECT = "follow_tw_unfollow";
    public static final String FEED_BABY_COLLECT = "follow_tw_follow";
    public static final String FEED_BABY_TO_PIC_ITEM = "follow_tw_pic_item";
    public static final String FEED_BABY_TX = "follow_tw_shop";

    public static final int TYPE_FROM_COMMENT_DETAIL = 6;
    public static final String PAGE_INDEX = "pageIndex";

    //首页跳转到关注----wdb
    public static final String FLAG_HOME_TO_ATTENTION = "flag_to_attention";

    //标签id---wdb
    public static final String TAG_ID = "tagId";

    /**
     * This key is separate from loc_info, the key GpsManager uses for its saved location string.
     */
    public static final String LOCATION_CITY_NAME = "home_city_name";

}
