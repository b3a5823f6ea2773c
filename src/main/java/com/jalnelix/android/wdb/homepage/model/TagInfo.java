package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 动态图片上的标签
 */
public class TagInfo implements Serializable {
}
