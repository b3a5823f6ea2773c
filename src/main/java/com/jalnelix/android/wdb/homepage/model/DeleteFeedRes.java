/*
 * Response model with a single success flag.
 */
package com.jalnelix.android.wdb.homepage.model;

public class DeleteFeedRes {
    public boolean success;
}
