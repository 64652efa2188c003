package com.bytedance.sdk.dp.proguard.format;

import android.text.TextUtils;

/**
 * Builds the title of a news item that has none of its own, from its channel and the number the
 * caller passes (the item's id).
 */
public final class TitleBuilder {

    private TitleBuilder() {
    }

    /**
     * For example ("news_tech", 7000000000000000001) gives "news_tech 7000000000000000001"; an
     * empty channel gives the number alone.
     */
    public static String build(String channel, long number) {
        if (TextUtils.isEmpty(channel)) {
            return String.valueOf(number);
        }
        return channel + " " + number;
    }
}
