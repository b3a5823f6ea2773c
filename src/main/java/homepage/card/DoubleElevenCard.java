/*
 * Parses the head activity banner grid into a DoubleElevenModel and, at parse time, adds per-line
 * statistics: for each line, the venue count, a common divisor of the venue weights, and the total
 * weight divided by that divisor. Venues are grouped by runs of equal consecutive line values, in
 * feed order. getParams separately collects the head url and each venue's url and name for
 * tracking under the fixed action name rs_banner.
 */
package homepage.card;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.DoubleElevenModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.DoubleElevenHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 双十一   banner
 */
public class DoubleElevenCard extends HomeCard {
    @Override
    public int getType() {
        return R.layout.wdb_homepage_activity_grid;
    }

    @Override
    public String getCardName() {
        return "head_activity";
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String info) {
        // A null parse result passes through computeLineStats unchanged.
        return computeLineStats(JsonUtil.parse(info, DoubleElevenModel.class));
    }

    @Override
    public HomeCardViewHolder createViewHolder(View itemView, HomeAdapterData data) {
        return new DoubleElevenHolder(itemView);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean bean) {
        NullMap<String, String> params = new NullMap<>();
        DoubleElevenModel tempObj = (DoubleElevenModel) bean;
        if (tempObj == null || tempObj.feed == null || tempObj.feed.data == null) {
            return params;
        }
        //头图链接
        params.put("headUrl", tempObj.feed.targetUrl);
        List<String> linkUrlList = new ArrayList<>();
        List<String> moduleNames = new ArrayList<>();
        // Every non-null venue adds one url and one name, using "" for an empty name, so titles
        // and urls line up by position.
        for (DoubleElevenModel.HomeVenueItem bannerItem : tempObj.feed.data) {
            if (bannerItem == null) continue;
            linkUrlList.add(bannerItem.forwardUrl);
            if (!TextUtils.isEmpty(bannerItem.name)) {
                moduleNames.add(bannerItem.name);
            } else {
                moduleNames.add("");
            }
        }
        params.put("actionName", "rs_banner");
        params.put("url", TraceUtil.joinNonEmpty(linkUrlList, "~")); //链接组合
        params.put("title", TraceUtil.joinWithSeparator(moduleNames)); //标题
        return params;
    }

    /**
     * Walks the venues once, closing a line whenever the line value changes and again at the last
     * venue. Example: lines [1,1,2] with weights [4,8,3] give lineNum [2,1], lineCommon {1:2, 2:1}
     * and lineWeight {1:6, 2:3}, since 4+8=12 is divided by 2. If a line value reappears after
     * another line, it overwrites its map entries but adds a new count to lineNum.
     */
    private DoubleElevenModel computeLineStats(DoubleElevenModel doubleElevenModel) {
        Map<Integer, Integer> lineWeightMap = new HashMap<>();//某一line多个venue总权重
        Map<Integer, Integer> lineCommonMap = new HashMap<>();//某一line多个venue最大公约数
        List<Integer> lineNumList = new ArrayList<>();//每一line上的venue数量
        List<Integer> linePartWeight = new ArrayList<>();//某一line中某一个venue权重
        if (doubleElevenModel == null
                || doubleElevenModel.feed == null
                || doubleElevenModel.feed.data == null
                || doubleElevenModel.feed.data.isEmpty()) {
            return doubleElevenModel;
        }
        // Any exception, such as a null venue, leaves the three feed fields unset, because they
        // are assigned only after the loop completes.
        try {
            //取第一个venue作为基准
            int currentLine = doubleElevenModel.feed.data.get(0).line;
            int tempWeight = 0;
            int tempNum = 0;
            for (int i = 0; i < doubleElevenModel.feed.data.size(); i++) {
                DoubleElevenModel.HomeVenueItem homeVenueItem = doubleElevenModel.feed.data.get(i);
                if (currentLine == homeVenueItem.line) { //同一line累加weight
                    tempWeight += homeVenueItem.weight;
                    linePartWeight.add(homeVenueItem.weight);
                    tempNum++;
                } else { //不同line取最大公约数weight
                    // The finished line's divisor is computed from its weights before the list is
                    // reset to the new venue's weight. The divisor is at least 1, so the division
                    // below cannot fail.
                    int commonValue = findCommonDivisor(linePartWeight);
                    lineCommonMap.put(currentLine, commonValue);
                    linePartWeight.clear();
                    linePartWeight.add(homeVenueItem.weight);
                    lineWeightMap.put(currentLine, tempWeight / commonValue);
                    lineNumList.add(tempNum);
                    tempWeight = homeVenueItem.weight;
                    currentLine = homeVenueItem.line;
                    tempNum = 1;
                }
                // This runs after the branch above, so the last line is closed here, even when the
                // final venue opened it.
                if (i == doubleElevenModel.feed.data.size() - 1) {
                    int commonValue = findCommonDivisor(linePartWeight);
                    lineCommonMap.put(currentLine, commonValue);
                    lineWeightMap.put(currentLine, tempWeight / commonValue);
                    lineNumList.add(tempNum);
                }
            }
            doubleElevenModel.feed.lineWeight = lineWeightMap;
            doubleElevenModel.feed.lineCommon = lineCommonMap;
            doubleElevenModel.feed.lineNum = lineNumList;//每一line上的venue数量
        } catch (Exception ignore) {
        }
        return doubleElevenModel;
    }

    /**
     * 计算公约数（只在小于最小权重的数内查找，找不到时为1）
     *
     * @param weightList weightList权重
     */
    public int findCommonDivisor(List<Integer> weightList) {
        // Returns 1 at once if any weight is 1. Otherwise it tries only candidates from 2 up to
        // one below the smallest weight, and the largest that divides every weight wins: [4,8]
        // tests 2 and 3 and returns 2, [3] returns 1, and an empty list throws.
        int minResult = weightList.get(0);
        for (int weight : weightList) {
            if (weight == 1) {
                return weight;
            }
            if (weight < minResult) {
                minResult = weight;
            }
        }
        int commonDivisor = 1;
        // 在最小的数内找
        for (int i = 2; i < minResult; i++) {
            for (int j = 0; j < weightList.size(); j++) {
                boolean isCommonDivisor = (weightList.get(j) % i == 0);
                if (!isCommonDivisor) {
                    break;
                }
                if (isCommonDivisor && (j == weightList.size() - 1)) {
                    commonDivisor = i;
                }
            }
        }
        return commonDivisor;
    }
}
