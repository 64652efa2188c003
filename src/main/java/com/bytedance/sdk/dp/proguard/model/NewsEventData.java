package com.bytedance.sdk.dp.proguard.model;

/**
 * Payload handed to the host's like and favor callbacks of the news detail page.
 */
public class NewsEventData {
    public final FeedItem item;
    public final String channel;

    public NewsEventData(FeedItem item, String channel) {
        this.item = item;
        this.channel = channel;
    }
}
