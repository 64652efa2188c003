package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.VideoInfo;

/**
 * Response whose data is a single VideoInfo.
 */
public class EntityResponse extends BaseResponse<VideoInfo> {
}
