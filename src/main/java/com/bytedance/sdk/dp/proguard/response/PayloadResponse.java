/*
 * Response whose data is a FeedState, with a separate JSON payload that callers set and read
 * directly.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.FeedState;

import org.json.JSONObject;

public class PayloadResponse extends BaseResponse<FeedState> {

    private JSONObject payload;

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }
}
