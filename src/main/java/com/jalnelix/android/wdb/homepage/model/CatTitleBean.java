/*
 * Serializable pair of an int category id and a name, both set by the constructor.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CatTitleBean implements Serializable {

    public int catId;
    public String name;

    public CatTitleBean(int catId, String name) {
        this.catId = catId;
        this.name = name;
    }
}
