package com.jalnelix.android.lib.protocol.thor;

/**
 * Stand-in for the maker's Thor gateway client (not available here): failure of a call, with the status
 * code and message of the answer (description = text for the user) and the call's trace id.
 */
public class ThorException extends Exception {
    private int code;
    private String message;
    private String description;
    String traceId;

    public ThorException(ThorCode thorCode) {
        this.code = thorCode.code;
        this.message = thorCode.message;
        this.description = thorCode.message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isNetworkError() {
        return code == ThorCode.NETWORK_ERROR.code;
    }
}
