/*
 * Serializable result holding the like state as an int, isLike.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class FeedLikeResultVAP implements Serializable {
    public int isLike;
}
