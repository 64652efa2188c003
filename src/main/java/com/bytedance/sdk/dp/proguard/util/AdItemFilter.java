/*
 * Reads the channel list that AdDataManager holds for a scene and picks from it either the feed
 * channels, as a fresh list, or the label of the first channel flagged as sv or sv-draw. Each call
 * reads the manager again, so results follow whatever it holds at that moment.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.model.FeedResponse;

import java.util.ArrayList;
import java.util.List;

public class AdItemFilter {

    @NonNull
    public static List<FeedResponse.Channel> getValidAdItems(@Nullable String scene) {
        List<FeedResponse.Channel> ret = new ArrayList<>();
        List<FeedResponse.Channel> adItems = AdDataManager.getInstance().getChannels(scene);
        if (adItems != null && !adItems.isEmpty()) {
            for (FeedResponse.Channel item : adItems) {
                if (item != null && item.isFeed()) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for an empty scene or when no channel matches. With several sv channels, only
     * the first one's label is used.
     */
    public static String getSvLabel(@Nullable String scene) {
        if (!TextUtils.isEmpty(scene)) {
            List<FeedResponse.Channel> adItems = AdDataManager.getInstance().getChannels(scene);
            if (adItems != null && !adItems.isEmpty()) {
                for (FeedResponse.Channel item : adItems) {
                    if (item != null && item.isSv()) {
                        return item.getLabel();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getSvLabel, but matches channels flagged as sv-draw.
     */
    public static String getSvDrawLabel(@Nullable String scene) {
        if (!TextUtils.isEmpty(scene)) {
            List<FeedResponse.Channel> adItems = AdDataManager.getInstance().getChannels(scene);
            if (adItems != null && !adItems.isEmpty()) {
                for (FeedResponse.Channel item : adItems) {
                    if (item != null && item.isSvDraw()) {
                        return item.getLabel();
                    }
                }
            }
        }
        return null;
    }
}
