/*
 * Request body that pairs a string author id with a numeric feed id.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class FeedAuthorIdRequest implements Serializable {

    public String authorId;
    public long feedId;
}
