package com.jalnelix.android.lib.protocol.thor;

/**
 * Stand-in for the maker's Thor gateway client (not available here): client-side error codes.
 * NETWORK_ERROR is what a call gets when the server gives no answer (no answer file in the stand-in).
 */
public final class ThorCode {
    public static final ThorCode DEFAULT_ERROR = new ThorCode(-1, "请求失败，请稍后重试");
    static final ThorCode NETWORK_ERROR = new ThorCode(-2, "网络不太顺畅哦");

    final int code;
    final String message;

    private ThorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
