/*
 * Mutable holder for one article's title, source, tag, URL, author, timestamp, count and two
 * flags, set field by field; only title, source, tag and URL have getters.
 */
package com.bytedance.sdk.dp.proguard.model;

public class ArticleMeta {
    private String title;
    /**
     * cached and visible start false, and count and timestamp start at zero, until their setters
     * run; nothing here ties the flags to the other fields.
     */
    private boolean cached;
    private boolean visible;
    private int count;
    private String source;
    private long timestamp;
    private String tag;
    private String url;
    private String author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
