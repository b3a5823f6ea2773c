/*
 * Serializable wrapper for a list of RecommendItemsModel feedback entries.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeFeedbackModel implements Serializable {
    public List<RecommendItemsModel> feedBackList;
}
