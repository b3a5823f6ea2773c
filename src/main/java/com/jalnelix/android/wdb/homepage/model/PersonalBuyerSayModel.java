/*
 * Feed cell model for a buyer-say row: the payload carries left and right titles, a target URL for
 * the right side and a list of left-side logo strings.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class PersonalBuyerSayModel extends HomeBaseFeedBean implements Serializable {

    public PersonalBuyerSayBean feed;

    public static class PersonalBuyerSayBean implements Serializable {
        public String leftTitle;
        public String rightTitle;
        public String rightTargetUrl;
        public List<String> leftLogoList;
    }
}
