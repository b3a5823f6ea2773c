package com.jalnelix.android.lib.configmap;

/**
 * Stand-in for the maker's remote config map (not available here): the texts shown by empty / error views
 * and error toasts. No remote config is read here, so the texts are the built-in defaults.
 */
public class EmptyViewConfig {

    private static final EmptyViewConfig CONFIG = new EmptyViewConfig();

    /** Error view text when there is no network. */
    public String networkErrorText = "网络不给力，请检查网络设置";
    /** Error view text when a request failed. */
    public String requestErrorText = "加载失败，请稍后重试";
    /** Toast when there is no network. */
    public String networkErrorHint = "网络异常，请检查网络后重试";
    /** Toast when a request failed. */
    public String requestErrorHint = "请求失败，请稍后重试";

    public static EmptyViewConfig getConfig() {
        return CONFIG;
    }
}
