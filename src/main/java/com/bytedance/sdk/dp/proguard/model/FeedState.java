/*
 * Mutable container that bundles a DrawState, ViewConfig, FeedResponse, Position, ResponseData and
 * ImageHolder with a timestamp, each with its own getter and setter and no checks between them.
 * Object fields are null and the timestamp is zero until set.
 */
package com.bytedance.sdk.dp.proguard.model;

public class FeedState {
    private DrawState header;
    private ViewConfig detail;
    private FeedResponse footer;
    private long timestamp;
    /**
     * Holds the Position reference passed in, so a later setIndex on that object shows through
     * getPosition.
     */
    private Position position;
    private ResponseData extra;
    private ImageHolder config;

    public DrawState getHeader() {
        return header;
    }

    public void setHeader(DrawState header) {
        this.header = header;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public FeedResponse getFooter() {
        return footer;
    }

    public void setFooter(FeedResponse footer) {
        this.footer = footer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ViewConfig getDetail() {
        return detail;
    }

    public void setDetail(ViewConfig detail) {
        this.detail = detail;
    }

    public ResponseData getExtra() {
        return extra;
    }

    public void setExtra(ResponseData extra) {
        this.extra = extra;
    }

    public ImageHolder getConfig() {
        return config;
    }

    public void setConfig(ImageHolder config) {
        this.config = config;
    }
}
