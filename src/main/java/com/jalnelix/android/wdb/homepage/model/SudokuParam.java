package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 九宫格卡片的布局与埋点参数，由 SudokuCardViewHolder 计算后交给每个格子
 */
public class SudokuParam implements Serializable {
    public String pageIndex;    // 卡片位置
    public String utId;         // 卡片类型
    public List<Integer> lineNum;               // 每行格子数
    public Map<Integer, Integer> lineWeight;    // 行号 -> 该行权重之和
    public Map<Integer, Integer> lineCommon;    // 行号 -> 该行权重公约数
    public boolean hasPadding;  // 卡片有背景时两侧留白
    public int screenWidth;
    public boolean withOutMargin;
}
