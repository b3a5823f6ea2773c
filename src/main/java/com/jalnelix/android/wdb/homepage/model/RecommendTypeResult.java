/*
 * Wraps a list of recommendation type entries and exposes the first entry's feedBackId as the
 * recommendation type.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class RecommendTypeResult implements Serializable{
    public List<RecommendTypeBean> result;

    /**
     * Returns the first entry's feedBackId, or 0 when the list is null or empty; later entries are
     * ignored.
     */
    public int getRecommendType() {
        if (result != null && !result.isEmpty()){
            return result.get(0).feedBackId;
        }

        return 0;
    }

    public static class RecommendTypeBean implements Serializable {
        public int feedBackId;
        public String spoor;
    }
}
