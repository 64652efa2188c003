/*
 * Every method has an empty body, so a subclass overrides only what it uses. Page change and
 * report result each come in two overloads, with and without a detail map. Neither overload calls
 * the other, so a subclass must override each one it wants to hear.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 小视频页及视频卡片回调，接入方按需覆写
 */
public abstract class IDPDrawListener {

    public void onDPClose() {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPPageChange(int position, Map<String, Object> map) {
    }

    public void onDPRefreshFinish() {
    }

    public void onDPReportResult(boolean isSucceed) {
    }

    public void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
    }

    public void onDPClientShow(Map<String, Object> map) {
    }

    public void onDPLSwipeEnter() {
    }

    public void onDPItemClick(Map<String, Object> map) {
    }
}
