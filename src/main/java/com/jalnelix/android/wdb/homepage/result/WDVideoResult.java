/*
 * Video feed response: two lists of video cards, plus the trace id returned with the call.
 */
package com.jalnelix.android.wdb.homepage.result;

import com.jalnelix.android.wdb.homepage.model.ScrollerVideoCardModel;

import java.io.Serializable;
import java.util.List;

public class WDVideoResult implements Serializable {
    public List<ScrollerVideoCardModel> indexFlowList;
    public List<ScrollerVideoCardModel> shopVideoList;
    public String traceId;
}
