/*
 * Parses a grid card into a SudokuCardModel and then, in splitIntoLines, lays it out into rows. A
 * leading item marked isHead is moved to headerData, and per-row counts, weight divisors and
 * reduced weight totals are stored on the feed for SudokuCardViewHolder to use. getParams reads
 * the header and the remaining items, so it sees the header only if the bean passed through this
 * card's parseFeedBean.
 */
package homepage.card;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.SudokuBaseItem;
import com.jalnelix.android.wdb.homepage.model.SudokuCardModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SudokuCardViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SudokuCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new SudokuCardViewHolder(root);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        // Row layout is computed once, at parse time, and stored on the model rather than
        // recomputed on each bind.
        return splitIntoLines(JsonUtil.parse(result, SudokuCardModel.class));
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        SudokuCardModel data = (SudokuCardModel) feedBean;
        if (data == null || data.feed == null || data.feed.data == null) {
            return params;
        }
        // headerData is only set by splitIntoLines, so headUrl appears only when the first parsed
        // item was marked isHead.
        if (data.feed.headerData != null && data.feed.headerData.feed != null) {
            params.put("headUrl", data.feed.headerData.feed.targetUrl);
        }
        List<String> urls = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Items that are null or have a null feed add nothing to either list. Other items add one
        // URL and one title, with "" standing in for an empty title.
        for (int i = 0; i < data.feed.data.size(); i++) {
            SudokuBaseItem item = data.feed.data.get(i);
            if (item == null||item.feed == null) {
                continue;
            }
            urls.add(item.feed.targetUrl);
            if (!TextUtils.isEmpty(item.feed.title)) {
                titles.add(item.feed.title);
            } else {
                titles.add("");
            }
        }
        params.put("actionName", "rs_banner");
        // URLs are joined by TraceUtil.joinNonEmpty with "~", while titles use TraceUtil's default
        // separator, so the two strings are built by different joins.
        params.put("url", TraceUtil.joinNonEmpty(urls, "~"));
        params.put("title", TraceUtil.joinWithSeparator(titles));
        return params;
    }

    /**
     * Groups neighbouring items that share a line value into one row. For each row it stores
     * lineCommon[line] = commonDivisor(weights), lineWeight[line] = sum of weights / divisor, and
     * the row's item count appended to lineNum. For example, line-1 weights 4 and 6 give divisor
     * 2, lineWeight 5 and lineNum [2]. Items must arrive grouped by line, because a line value
     * that comes back later starts a new row.
     */
    private SudokuCardModel splitIntoLines(final SudokuCardModel cardModel) {
        Map<Integer, Integer> lineWeight = new HashMap<>();
        Map<Integer, Integer> lineCommon = new HashMap<>();
        List<Integer> lineNum = new ArrayList<>();
        List<Integer> common = new ArrayList<>();
        if (cardModel == null || cardModel.feed == null || cardModel.feed.data == null || cardModel.feed.data.isEmpty()) {
            return cardModel;
        }
        // The header is taken out before grouping, so it never counts toward any row's weights or
        // items.
        if (cardModel.feed.data.get(0) != null && cardModel.feed.data.get(0).feed != null
                && cardModel.feed.data.get(0).feed.isHead) {
            cardModel.feed.headerData = cardModel.feed.data.get(0);
            cardModel.feed.data = dropHeader(cardModel.feed.data);
        }
        // Any exception, such as a null item or feed, or a list left empty after dropping the
        // header, skips all three assignments below. The model is then returned with its row
        // fields unset.
        try {
            int temp = cardModel.feed.data.get(0).feed.line;
            int cnt = 0;
            int sum = 0;
            for (int i = 0; i < cardModel.feed.data.size(); i++) {
                SudokuBaseItem.SudokuBaseBean feed = cardModel.feed.data.get(i).feed;
                if (temp == feed.line) {
                    cnt++;
                    sum += feed.weight;
                    common.add(feed.weight);
                } else {
                    int commonDivisor = commonDivisor(common);
                    lineCommon.put(temp, commonDivisor);
                    common.clear();
                    common.add(feed.weight);
                    lineWeight.put(temp, sum / commonDivisor);
                    lineNum.add(cnt);
                    cnt = 1;
                    sum = feed.weight;
                    temp = feed.line;
                }
                // The last row has no following item to trigger the flush above, so it is flushed
                // here. This also covers a final row of one item.
                if (i == cardModel.feed.data.size() - 1) {
                    int commonDivisor = commonDivisor(common);
                    lineCommon.put(temp, commonDivisor);
                    lineWeight.put(temp, sum / commonDivisor);
                    lineNum.add(cnt);
                }
            }
            cardModel.feed.lineWeight = lineWeight;
            cardModel.feed.lineCommon = lineCommon;
            cardModel.feed.lineNum = lineNum;
        } catch (Exception e) {
        }
        return cardModel;
    }

    /**
     * Returns a new list of every item except the first, leaving the input list unchanged.
     */
    private List<SudokuBaseItem> dropHeader(final List<SudokuBaseItem> items) {
        List<SudokuBaseItem> result = new ArrayList<>();
        for (int i = 1; i < items.size(); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    /**
     * 取一行weight的公约数
     */
    public int commonDivisor(final List<Integer> weight) {
        // Returns 1 as soon as any weight is 1. Otherwise it returns the largest i with 2 <= i <
        // smallest weight that divides every weight, or 1 if there is none. For example, [4,6] has
        // minimum 4, and i=2 divides both while i=3 fails on 4, so the result is 2. The list must
        // not be empty.
        int min = weight.get(0);
        for (int i : weight) {
            if (i == 1) {
                return i;
            }
            if (i < min) {
                min = i;
            }
        }
        int res = 1;
        for (int i = 2; i < min; i++) {
            // The inner loop stops at the first weight that i does not divide, so res is only
            // updated when j reaches the last index.
            for (int j = 0; j < weight.size() && (weight.get(j) % i == 0); j++) {
                if (weight.get(j) % i == 0 && j == weight.size() - 1) {
                    res = i;
                }
            }
        }
        return res;
    }


    @Override
    public int getType() {
        return R.layout.wdb_homepage_suduko_card;
    }

    @Override
    public String getCardName() {
        return "head_activity";
    }
}
