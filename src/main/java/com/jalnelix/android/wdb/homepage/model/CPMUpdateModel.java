/*
 * CPM card whose content carries a list of item entries on top of the shared feed content.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.util.List;

public class CPMUpdateModel extends BaseCpmModel {
    public CPMUpdateBean feed;

    public static class CPMUpdateBean extends BaseFeedContent {
        public List<GuessYouLikeItemNew> items;
    }
}
