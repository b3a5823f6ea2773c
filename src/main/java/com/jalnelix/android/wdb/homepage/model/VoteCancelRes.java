/*
 * A response to cancelling a vote, carrying a single result flag.
 */
package com.jalnelix.android.wdb.homepage.model;

public class VoteCancelRes {
public boolean result;
}
