package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 首页文字气泡接口的返回 (ares/index.textBubbles)
 */
public class HomeBubbleResponse implements Serializable {
}
