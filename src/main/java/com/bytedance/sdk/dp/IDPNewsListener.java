/*
 * All callbacks have empty default bodies, so a host overrides only what it needs. Most pass a map
 * of details. Like and favor events also carry a NewsEventData. Request events report start,
 * failure with a code and message, or success with one map per item. The scroll callback passes
 * the view, the new and old top and a dy instead of a map.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import com.bytedance.sdk.dp.proguard.model.NewsEventData;

import java.util.List;
import java.util.Map;

/**
 * 新闻详情页及直播卡片回调，接入方按需覆写
 */
public abstract class IDPNewsListener {

    public void onDPNewsLike(Map<String, Object> map, NewsEventData data) {
    }

    public void onDPNewsFavor(Map<String, Object> map, NewsEventData data) {
    }

    public void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    /**
     * Gets the scrolled view together with its top, previous top and delta, rather than a detail
     * map.
     */
    public void onDPNewsDetailScrollChange(View view, int top, int oldTop, int dy) {
    }

    public void onDPNewsDetailLoadingOver(Map<String, Object> map) {
    }

    /**
     * 阅读进度
     */
    public void onDPNewsOtherA(Map<String, Object> map) {
    }

    public void onDPNewsDetailExit(Map<String, Object> map) {
    }

    public void onDPNewsDetailExitOnce(Map<String, Object> map) {
    }

    public void onDPLiveCardScrollTop(Map<String, Object> map) {
    }

    public void onDPRefreshFinish() {
    }

    public void onDPRequestStart(Map<String, Object> map) {
    }

    /**
     * The failure code and message come before the detail map.
     */
    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
    }

    /**
     * On success the data arrives as a list with one map per item.
     */
    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }
}
