/*
 * A response to a vote, carrying a vote id.
 */
package com.jalnelix.android.wdb.homepage.model;

public class VoteRes {
    public String voteId;
}
