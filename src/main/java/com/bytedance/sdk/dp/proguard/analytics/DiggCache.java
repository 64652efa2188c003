package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.util.LikeCache;

/**
 * Likes ("diggs") given to draw videos, kept in the persistent like cache so other pages see them.
 */
public class DiggCache {

    public static boolean isDigged(long groupId) {
        return LikeCache.getInstance().isLikedTypeOne(groupId);
    }

    static void setDigged(long groupId, boolean digged) {
        if (digged) {
            LikeCache.getInstance().likeTypeOne(groupId);
        } else {
            LikeCache.getInstance().unlikeTypeOne(groupId);
        }
    }
}
