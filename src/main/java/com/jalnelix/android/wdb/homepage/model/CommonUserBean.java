/*
 * Serializable holder with only a user head image URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CommonUserBean implements Serializable {

    public String userHeadUrl;
}
