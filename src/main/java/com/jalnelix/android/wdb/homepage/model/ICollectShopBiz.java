/*
 * Declares collect and uncollect calls on a shop by collect id, each given keyed feed lists and
 * returning a boolean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ICollectShopBiz extends Serializable {
    boolean collectShopVap(String collectId, Map<String, List<HomeBaseFeedBean>> feeds);

    boolean cancelCollectShopVap(String collectId, Map<String, List<HomeBaseFeedBean>> feeds);
}
