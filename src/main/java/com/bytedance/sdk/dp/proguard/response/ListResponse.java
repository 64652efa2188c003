/*
 * Response whose data is a list of FeedItem, together with a has-more flag and a raw JSON array
 * kept beside it.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 列表返回数据
 */
public class ListResponse extends BaseResponse {

    /**
     * Defaults to true, so a response that never sets it reports that more pages exist.
     */
    private boolean hasMore = true;
    // 原始的jsonArray
    private JSONArray dataArray;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<FeedItem> getList() {
        // Unchecked cast: data must be a List of FeedItem. A null list becomes a new empty list
        // that is not stored.
        List<FeedItem> list = (List<FeedItem>) super.getData();
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public JSONArray getDataArray(){
        return dataArray;
    }

    public void setDataArray(JSONArray dataArray){
        this.dataArray = dataArray;
    }

    @Override
    public Object getData() {
        return getList();
    }
}
