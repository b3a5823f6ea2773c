package com.jalnelix.android.wdb.business.common.model;

/** Stand-in for the maker's skin library (not available here): the default look of a skinnable view. */
public class SkinAttributesDefBean {
    /** Drawable resource shown when the skin has no image for the view. */
    public int iconR;
}
