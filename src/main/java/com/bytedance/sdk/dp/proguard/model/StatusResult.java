package com.bytedance.sdk.dp.proguard.model;

/**
 * A code with its text, e.g. one report reason.
 */
public class StatusResult {
    private final int code;
    private final String message;

    public StatusResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
