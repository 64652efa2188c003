/*
 * Holds the common envelope of a JSON reply: result code, message, request id, typed data and an
 * optional extra block. parse fills the envelope fields from the reply object but leaves data to
 * the caller through setData. Each code set through setCode goes to a response code monitor,
 * except on TextResponse instances.
 */
package com.bytedance.sdk.dp.proguard.response;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.proguard.util.JsonUtils;

import org.json.JSONObject;

public class BaseResponse<T> {
    /**
     * Stays -1 until set, so isSuccess is false for a response that was never parsed or was parsed
     * from a null object.
     */
    private int code = -1;
    private String message;
    private String requestId;
    private T data;
    private Extra extra;

    public void parse(JSONObject jsonResp) {
        if (jsonResp == null) {
            return;
        }

        setCode(JsonUtils.getInt(jsonResp, "ret"));
        setMessage(JsonUtils.getString(jsonResp, "msg"));
        setRequestId(JsonUtils.getString(jsonResp, "req_id"));

        // Extra is built only when the reply has an extra object. Fields missing inside it fall
        // back to ad mode -1, null strings and search suggest 0.
        JSONObject jsonExtra = JsonUtils.optJsonObject(jsonResp, "extra");
        if (jsonExtra != null) {
            Extra extra = new Extra();
            extra.setAdMode(JsonUtils.optInt(jsonExtra, "ad_mode", -1));
            extra.setAbTest(JsonUtils.optString(jsonExtra, "abtest", null));
            extra.setPartnerType(JsonUtils.optString(jsonExtra, "partner_type", null));
            extra.setOpenScene(JsonUtils.optString(jsonExtra, "open_scene", null));
            extra.setEnableSearchSuggest(JsonUtils.optInt(jsonExtra, "enable_search_suggest", 0));
            setExtra(extra);
        }

    }

    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        // TextResponse codes are kept out of the monitor; every other response reports each code
        // it gets, including the one parse sets.
        if (!(this instanceof TextResponse)) {
            com.bytedance.sdk.dp.proguard.monitor.ResponseCodeMonitor.check(code);
        }
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String id) {
        this.requestId = id;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 获取返回数据的更多信息
     */
    @NonNull
    public Extra getExtra() {
        // With no extra set, each call returns a new empty Extra that is not stored, so changes
        // made to it are lost.
        return extra == null ? new Extra() : extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * 数据的更多信息
     */
    public static class Extra {

        /** 广告模式 */
        private int adMode = -1;
        /** abtest信息 */
        private String abTest;
        /** 合作方类型 */
        private String partnerType;
        /** 开放场景 */
        private String openScene;
        /** 是否开启搜索联想词 */
        private int enableSearchSuggest;

        public void setPartnerType(String type) {
            this.partnerType = type;
        }

        public void setOpenScene(String scene) {
            this.openScene = scene;
        }

        public String getAbTest() {
            return abTest;
        }

        public void setAbTest(String abTest) {
            this.abTest = abTest;
        }

        public int getAdMode() {
            return adMode;
        }

        public void setAdMode(int mode) {
            this.adMode = mode;
        }

        public int getEnableSearchSuggest() {
            return enableSearchSuggest;
        }

        public void setEnableSearchSuggest(int enableSearchSuggest) {
            this.enableSearchSuggest = enableSearchSuggest;
        }
    }
}
