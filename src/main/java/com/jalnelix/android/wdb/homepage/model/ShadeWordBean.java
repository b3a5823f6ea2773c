/*
 * Holds one search-box suggestion: the keyword shown, the keyword to search, a jump URL, two
 * material identifiers and hint text. Only showKeyword, keyword and jumpUrl have both a getter and
 * a setter. script has just a getter, and the material fields are reachable only through the
 * public fields.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ShadeWordBean implements Serializable{

    public String showKeyword;
    public String keyword;
    public String jumpUrl;
    public long materialId;
    public String materialKey;
    public String script;   // 搜索框提示文案

    public String getScript() {
        return script;
    }

    public String getShowKeyword() {
        return showKeyword;
    }

    public void setShowKeyword(String showKeyword) {
        this.showKeyword = showKeyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
