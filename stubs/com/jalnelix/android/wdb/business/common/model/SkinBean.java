package com.jalnelix.android.wdb.business.common.model;

import java.util.Map;

/**
 * Stand-in for the maker's skin library (not available here): a skin, as JSON
 * {@code {"mapAttributes": {"<name>": {"img": "<file in the skin's image folder>"}}}}.
 */
public class SkinBean {

    private Map<String, SkinAttributesBean> mapAttributes;

    public Map<String, SkinAttributesBean> getMapAttributes() {
        return mapAttributes;
    }

    public void setMapAttributes(Map<String, SkinAttributesBean> mapAttributes) {
        this.mapAttributes = mapAttributes;
    }

    public static class SkinAttributesBean {
        public String img;
    }
}
