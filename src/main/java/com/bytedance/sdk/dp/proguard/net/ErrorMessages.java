package com.bytedance.sdk.dp.proguard.net;

/**
 * Failure codes of the request layer and their messages. A code the server sent in "ret" is
 * passed on as it is, with the server's message.
 */
public final class ErrorMessages {
    /** The request did not reach the server or no reply came back. */
    public static final int NETWORK_ERROR = -1;
    /** The reply was not the expected JSON. */
    public static final int PARSE_ERROR = -2;
    /** The reply held no items. */
    public static final int EMPTY_RESULT = -3;
    /** The server answered with an HTTP error status. */
    public static final int HTTP_ERROR = -4;
    /** No server address is configured (DPSdkConfig.serverUrl). */
    public static final int NO_SERVER = -5;

    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case NETWORK_ERROR:
                return "网络异常，请稍后重试";
            case PARSE_ERROR:
                return "数据解析失败";
            case EMPTY_RESULT:
                return "暂无数据";
            case HTTP_ERROR:
                return "服务器异常";
            case NO_SERVER:
                return "未配置服务地址";
            default:
                return "未知错误";
        }
    }
}
