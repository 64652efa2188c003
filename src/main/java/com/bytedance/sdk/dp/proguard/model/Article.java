/*
 * Plain mutable holder for one article's text, image, timing, size and duration fields, filled
 * through setters; only the title and image URL can be read back, and ArticleGroup uses the image
 * URL of its first article as the group's URL. Unset fields keep Java defaults: null strings and
 * zero numbers.
 */
package com.bytedance.sdk.dp.proguard.model;

public class Article {
    private String title;
    private String subtitle;
    private String source;
    private String author;
    private String imageUrl;
    /**
     * createTime and updateTime are stored exactly as passed, with no unit conversion or ordering
     * check between them.
     */
    private long createTime;
    private long updateTime;
    private int width;
    private int height;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
