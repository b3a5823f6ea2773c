/*
 * Home feed card laying out a grid of SudokuBaseItem cells. It has a background image, a separate
 * header item, a list of line numbers and two Integer-to-Integer maps for line settings.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SudokuCardModel extends HomeBaseFeedBean implements Serializable {

    public DoubleElevenBean feed;

    public static class DoubleElevenBean implements Serializable{
        public List<Integer> lineNum;
        public String bgImg;//双十一活动背景图番
        public List<SudokuBaseItem> data;
        public SudokuBaseItem headerData;
        public Map<Integer, Integer> lineWeight;
        public Map<Integer, Integer> lineCommon;
        /**
         * A plain boolean, so it is false unless the data sets it.
         */
        public boolean withOutMargin;
    }
}
