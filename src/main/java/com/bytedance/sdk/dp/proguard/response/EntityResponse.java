package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.ItemUpdate;

/**
 * Response whose data is a single ItemUpdate.
 */
public class EntityResponse extends BaseResponse<ItemUpdate> {
}
