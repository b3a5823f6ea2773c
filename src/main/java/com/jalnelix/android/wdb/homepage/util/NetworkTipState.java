/*
 * Holds one process-wide flag, in a single eagerly created instance, that records whether the
 * non-Wi-Fi data toast has been shown.
 */
package com.jalnelix.android.wdb.homepage.util;

/**
 * 进程内的网络提示状态：非 wifi 环境的流量提示在一次运行里只弹一次
 */
public class NetworkTipState {
    private static final NetworkTipState INSTANCE = new NetworkTipState();

    /**
     * volatile makes a write from any thread visible to later reads; the flag starts false and
     * only setNonWifiToastShown changes it.
     */
    private volatile boolean nonWifiToastShown;

    private NetworkTipState() {
    }

    public static NetworkTipState getInstance() {
        return INSTANCE;
    }

    public boolean isNonWifiToastShown() {
        return nonWifiToastShown;
    }

    public void setNonWifiToastShown(boolean shown) {
        nonWifiToastShown = shown;
    }
}
