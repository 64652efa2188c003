/*
 * Response that, besides its JSON data, indexes DynamicModel items by id.
 */
package com.bytedance.sdk.dp.proguard.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.model.DynamicModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以id索引元素的返回数据
 */
public class MapResponse extends BaseResponse<JSONObject> {

    private final Map<String, DynamicModel> items = new HashMap<>();

    public void putItem(String id, DynamicModel model) {
        // Empty ids and null models are skipped; a repeated id replaces the earlier model.
        if (!TextUtils.isEmpty(id) && model != null) {
            items.put(id, model);
        }
    }

    @Nullable
    public DynamicModel getItem(String id) {
        return TextUtils.isEmpty(id) ? null : items.get(id);
    }

    @NonNull
    public Map<String, DynamicModel> getItems() {
        // Returns the live map, so changes made by the caller affect this response.
        return items;
    }
}
