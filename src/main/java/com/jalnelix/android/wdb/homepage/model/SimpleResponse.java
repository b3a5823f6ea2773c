/*
 * Response carrying only a success flag, which is false unless the data sets it.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    public boolean success;
}
