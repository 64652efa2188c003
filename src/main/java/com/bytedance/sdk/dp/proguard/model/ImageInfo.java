package com.bytedance.sdk.dp.proguard.model;

/**
 * One image of a feed item.
 */
public class ImageInfo {
    private String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
