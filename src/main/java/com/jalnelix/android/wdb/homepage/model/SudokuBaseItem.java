/*
 * One cell of a grid card: its own frontType, a SudokuParam, and a SudokuBaseBean holding titles,
 * colours, size, line number and a picture list.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class SudokuBaseItem implements Serializable {

    public int frontType;
    public SudokuParam sudokuParam;
    public SudokuBaseBean feed;

    public static class SudokuBaseBean implements Serializable{
        /**
         * Several fields share each declaration line, and all of them are public strings that stay
         * null until assigned.
         */
        public String itemId, itemImg;
        public String title, titleColor,titleImg;
        public String subTitle, subTitleColor, subTitleBgColor;
        public String targetUrl;
        public String maskImg;
        public int weight;
        public int height;
        public int line;
        public boolean isHead;
        public List<SudokuItemPic> itemImgList;
    }

    /**
     * Each picture carries its own image URL, price and side flag.
     */
    public static class SudokuItemPic implements Serializable{
        public String imgUrl;
        public long itemPrice;
        public int  position;//1表示左，0表示右
    }
}
