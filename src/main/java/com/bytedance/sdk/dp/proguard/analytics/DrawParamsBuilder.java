package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start parameters of a draw page opened by the player activity. The setters fill the public fields
 * that DrawFragment reads: the start variant ("from", 1 to 5) becomes the scene type, the given
 * item or list becomes the items, and the start index and user id travel in extraParams.
 */
public class DrawParamsBuilder {

    static final String EXTRA_INDEX = "index";
    static final String EXTRA_USER_ID = "user_id";

    public int sceneType;
    public String scene;
    public int sourceType;
    public Map<String, Object> extraParams;
    public String adCodeId;
    public String nativeAdCodeId;
    /** Mutable: the fragment adds to it and may set it to null. */
    public List<FeedItem> items;

    public static DrawParamsBuilder create() {
        return new DrawParamsBuilder();
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * A null list leaves the items as they are, so a later setFeed can still supply them.
     */
    public DrawParamsBuilder setFeedList(List<FeedItem> list) {
        if (list != null) {
            items = new ArrayList<>(list);
        }
        return this;
    }

    /**
     * A null item leaves the items as they are.
     */
    public DrawParamsBuilder setFeed(FeedItem feed) {
        if (feed != null) {
            items = new ArrayList<>();
            items.add(feed);
        }
        return this;
    }

    public DrawParamsBuilder setCodeId(String codeId) {
        this.adCodeId = codeId;
        return this;
    }

    public DrawParamsBuilder setNativeCodeId(String nativeCodeId) {
        this.nativeAdCodeId = nativeCodeId;
        return this;
    }

    public DrawParamsBuilder setFrom(int from) {
        this.sceneType = from;
        return this;
    }

    public DrawParamsBuilder setUserId(String userId) {
        extras().put(EXTRA_USER_ID, userId);
        return this;
    }

    public DrawParamsBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public DrawParamsBuilder setIndex(int index) {
        extras().put(EXTRA_INDEX, index);
        return this;
    }

    private Map<String, Object> extras() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }
}
