package com.jalnelix.android.lib.vdynamic.card.model;

/** Stand-in for the maker's card render request (not available here): template, type key and JSON data. */
public class VDynamicRenderData {
    public int frontType;
    /** The template file. */
    public String template;
    /** The template's type name. */
    public String key;
    public String url;
    /** The card data as JSON. */
    public String renderData;
}
