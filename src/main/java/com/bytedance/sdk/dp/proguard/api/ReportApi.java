/*
 * Sends a dislike for one item. The common request params for the category get group_id and
 * item_id added, and the reply is parsed into a DislikeResponse that reaches the caller's
 * callback.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;
import com.bytedance.sdk.dp.proguard.response.DislikeResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that the user does not want an item (the "dislike" of the share dialog).
 */
public final class ReportApi {
    public static final String PATH_DISLIKE = "/api/dislike";

    private ReportApi() {
    }

    public static void dislike(String category, long groupId, long itemId, RequestCallback<DislikeResponse> callback) {
        Map<String, String> params = RequestManager.getInstance()
                .getCommonParams(EventRequestBuilder.create().category(category));
        // The ids go out as decimal strings, so 7 becomes "7".
        params.put("group_id", String.valueOf(groupId));
        params.put("item_id", String.valueOf(itemId));
        RequestManager.getInstance().send(PATH_DISLIKE, params, true, null,
                new RequestManager.ReplyParser<DislikeResponse>() {
                    @Override
                    public DislikeResponse parse(JSONObject reply) {
                        return ResponseParser.parseDislike(reply);
                    }
                }, callback);
    }
}
