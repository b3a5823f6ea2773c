/*
 * Declares add and delete calls for a tweet by spoor, each given keyed feed lists and returning a
 * boolean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ITweetBiz extends Serializable {

    boolean addTweet(String spoor, Map<String, List<HomeBaseFeedBean>> feeds);

    boolean deleteTweet(String spoor, Map<String, List<HomeBaseFeedBean>> feeds);

}
