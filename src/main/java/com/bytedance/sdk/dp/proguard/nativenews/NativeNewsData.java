package com.bytedance.sdk.dp.proguard.nativenews;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * One news item of the server as the host receives it from loadNativeNews.
 */
class NativeNewsData implements IDPNativeData {

    final FeedItem item;

    NativeNewsData(FeedItem item) {
        this.item = item;
    }

    @Override
    public long getGroupId() {
        return item.getGroupId();
    }

    @Override
    public String getCategory() {
        return item.getCategory();
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }
}
