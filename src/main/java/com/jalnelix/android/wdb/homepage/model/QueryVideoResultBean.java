/*
 * Wraps one HomeVideoBean under the videos field of a video query result.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class QueryVideoResultBean implements Serializable {

    public HomeVideoBean videos;
}
