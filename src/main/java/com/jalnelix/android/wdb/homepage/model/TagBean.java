/*
 * Serializable topic tag holding a display name and a redirect URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 动态内容里的话题标签
 */
public class TagBean implements Serializable {
    public String tagName;
    public String redirectUrl;
}
