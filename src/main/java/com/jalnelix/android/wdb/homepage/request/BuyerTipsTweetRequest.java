/*
 * Serializable request body that carries a single id string.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 导购贴动态的请求体
 *
 */

public class BuyerTipsTweetRequest implements Serializable {

    public String id;
}
