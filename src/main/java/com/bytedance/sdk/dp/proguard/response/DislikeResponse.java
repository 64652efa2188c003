package com.bytedance.sdk.dp.proguard.response;

import org.json.JSONObject;

/**
 * Reply to a dislike; its data is the server's data object as is.
 */
public class DislikeResponse extends BaseResponse<JSONObject> {
}
