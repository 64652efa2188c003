package com.bytedance.sdk.dp.proguard.api;

/**
 * Parameters of one list request: the category, the news channel, the scene of the screen asking,
 * the action (open, refresh or loadmore) and an extra key (the ad key).
 */
public class EventRequestBuilder {
    private String category;
    private String channel;
    private String scene;
    private String action;
    private String extra;

    public static EventRequestBuilder create() {
        return new EventRequestBuilder();
    }

    public EventRequestBuilder category(String category) {
        this.category = category;
        return this;
    }

    public EventRequestBuilder channel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * The scene of the screen asking; the reply's open scene and partner type are kept for its
     * analytics events (SceneUtils).
     */
    public EventRequestBuilder scene(String scene) {
        this.scene = scene;
        return this;
    }

    public EventRequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public EventRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public String getScene() {
        return scene;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
