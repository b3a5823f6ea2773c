/*
 * Serializable base for collect results: success and hasFavorite flags plus a code that starts at
 * STATUS_SUCCESS (0), with -1 as STATUS_FAIL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CollectBaseBean implements Serializable {
    public boolean success;
    public boolean hasFavorite;
    public int code = STATUS_SUCCESS;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;
}
