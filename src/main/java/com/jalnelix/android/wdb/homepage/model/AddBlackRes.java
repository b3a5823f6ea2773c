/*
 * Response model with a single relationId string field.
 */
package com.jalnelix.android.wdb.homepage.model;

public class AddBlackRes {

    public String relationId;
}
