/*
 * Collects an event's category, tag, scene and extra key-value pairs into a JSON object and hands
 * them to EventReporter. A caller obtains an instance through create, chains addParam or addParams
 * calls, then calls report, which first appends common fields derived from category and scene.
 * Every add method catches any Throwable and returns the same builder, so a failing parameter is
 * dropped without breaking the chain.
 */
package com.bytedance.sdk.dp.proguard.eventlog;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.eventreport.EventReporter;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.SceneUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Description: 事件日志构建工具类，提供便捷的方式构建和发送事件日志，支持链式调用
 */
public final class EventLogBuilder {
    private String category;
    private String eventTag;
    private String scene;
    /**
     * Accumulated across every add call and by report itself; it is never reset, so one builder
     * keeps all earlier params.
     */
    private JSONObject extras = new JSONObject();

    /**
     * 创建事件日志构建器实例
     */
    public static EventLogBuilder create(String category, String eventTag, String scene) {
        return new EventLogBuilder(category, eventTag, scene);
    }

    /**
     * 私有构造函数
     */
    private EventLogBuilder(String category, String eventTag, String scene) {
        this.category = category;
        this.eventTag = eventTag;
        this.scene = scene;
    }

    /**
     * 添加字符串类型参数
     */
    public EventLogBuilder addParam(String key, String value) {
        try {
            // Unlike the other overloads, an empty or null value is dropped here as well as an
            // empty key; a String-typed null resolves to this overload rather than the Object one.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                JsonUtils.put(extras, key, value);
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * 添加长整型类型参数
     */
    public EventLogBuilder addParam(String key, long value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                JsonUtils.put(extras, key, value);
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * 添加整型类型参数
     */
    public EventLogBuilder addParam(String key, int value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                JsonUtils.put(extras, key, value);
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * 添加对象类型参数
     */
    public EventLogBuilder addParam(String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                // Only the key is checked, so a null value is still passed on to JsonUtils.put.
                JsonUtils.put(extras, key, value);
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * 批量添加JSON对象参数
     */
    public EventLogBuilder addParams(JSONObject params) {
        try {
            // The catch sits outside the loop, so a Throwable partway through stops copying but
            // keeps the keys already added.
            if (params != null && params.length() > 0) {
                Iterator<String> keys = params.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each entry goes back through addParam, so the empty-key check is applied
                        // per entry.
                        addParam(key, JsonUtils.opt(params, key));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * 上报事件日志
     */
    public void report() {
        // Common params are put after the caller's, so for a shared key they are written last.
        // Calling report twice adds them again and reports a second time.
        addCommonParams();
        EventReporter.INSTANCE.report(eventTag, category, extras);
    }

    /**
     * 添加公共参数
     */
    private void addCommonParams() {
        addParam("sdk_version", "2.8.1.3");
        // category is a String, so a null or empty category goes through the String overload and
        // is skipped. Any caller-supplied category key then stays as it was.
        addParam("category", category);
        addParam("open_scene", SceneUtils.getOpenScene(category, scene));
        addParam("partner_type", SceneUtils.getPartnerType(category, scene));
    }
}
