/*
 * Response whose data is a list of StatusResult; parsing and code reporting come from
 * BaseResponse.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.StatusResult;

import java.util.List;

public class ItemListResponse extends BaseResponse<List<StatusResult>> {
}
